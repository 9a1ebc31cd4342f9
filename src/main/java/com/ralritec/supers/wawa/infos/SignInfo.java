package com.ralritec.supers.wawa.infos;

// Row type of SignInfoAdapter's list constructor; no caller reads a member.
public class SignInfo {
}
