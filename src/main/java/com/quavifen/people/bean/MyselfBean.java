/*
 * Holds a server reply made of a return code, a message and a nested DataBean with the account's
 * bonus, score and balance figures. Both classes are plain getter/setter holders with no checks,
 * so unset fields stay null (or 0 for userType) and callers must handle that.
 */
package com.quavifen.people.bean;

public class MyselfBean {

    private DataBean data;
    /**
     * Kept as a String, so a caller compares it as text rather than as a number.
     */
    private String returnCode;
    private String returnMsg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    /**
     * Static nested class, so it can be created on its own without an outer MyselfBean instance.
     */
    public static class DataBean {

        /**
         * Every figure here is a String, even amounts and scores, so a caller must parse before
         * doing arithmetic; e.g. "12.50" has to pass through Double.parseDouble before it can be
         * summed, and a missing value arrives as null.
         */
        private String activatedBonusUnit;
        private String assessmentScore;
        private String availableAmount;
        private String bonusUnit;
        private String score;
        private String unActivateBonusUnit;
        private String unGetBonusUnit;
        /**
         * The only numeric field; it reads 0 when never set, which cannot be told apart from a
         * real 0.
         */
        private int userType;

        public String getActivatedBonusUnit() {
            return activatedBonusUnit;
        }

        public void setActivatedBonusUnit(String activatedBonusUnit) {
            this.activatedBonusUnit = activatedBonusUnit;
        }

        public String getAssessmentScore() {
            return assessmentScore;
        }

        public void setAssessmentScore(String assessmentScore) {
            this.assessmentScore = assessmentScore;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }

        public void setAvailableAmount(String availableAmount) {
            this.availableAmount = availableAmount;
        }

        public String getBonusUnit() {
            return bonusUnit;
        }

        public void setBonusUnit(String bonusUnit) {
            this.bonusUnit = bonusUnit;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getUnActivateBonusUnit() {
            return unActivateBonusUnit;
        }

        public void setUnActivateBonusUnit(String unActivateBonusUnit) {
            this.unActivateBonusUnit = unActivateBonusUnit;
        }

        public String getUnGetBonusUnit() {
            return unGetBonusUnit;
        }

        public void setUnGetBonusUnit(String unGetBonusUnit) {
            this.unGetBonusUnit = unGetBonusUnit;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
