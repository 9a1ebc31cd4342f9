/*
 * Mutable check-in record read through getters: the awards array, the counters num and d, and a
 * nested new-user award with its own status int.
 */
package com.ralritec.supers.wawa.infos;

// Check-in state: awards per day (row 0 is the first-sign row), days signed (num), d > 0 while today is unclaimed.
public class Sign2Info {

    private int[] awards;
    private int num;
    private int d;
    private NewUserAward newUserAward;
    private int newUserAwardStatus;

    /**
     * Nested holder for the new-user award that carries only an int amount; getNewUserAward
     * returns null if it was never set.
     */
    public static class NewUserAward {
        private int amount;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    /**
     * Returns the stored array itself, so a caller's writes also change this object's awards.
     */
    public int[] getAwards() {
        return awards;
    }

    public void setAwards(int[] awards) {
        this.awards = awards;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public NewUserAward getNewUserAward() {
        return newUserAward;
    }

    public void setNewUserAward(NewUserAward newUserAward) {
        this.newUserAward = newUserAward;
    }

    public int getNewUserAwardStatus() {
        return newUserAwardStatus;
    }

    public void setNewUserAwardStatus(int newUserAwardStatus) {
        this.newUserAwardStatus = newUserAwardStatus;
    }
}
