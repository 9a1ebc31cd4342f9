package com.ralritec.supers.wawa.activity;

/**
 * Review-reward page opened from a type-2 message: same page as UploadImgActivity on its "url" extra.
 */
public class UploadHaoPingActivity extends UploadImgActivity {
}
