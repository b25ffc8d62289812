/*
 * Holds three groups of figures, each in its own nested bean. direct and team each carry five
 * values under the same five names, and card carries valid and levelCount. Every value is a string
 * exposed only through getters.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Team figures of the interpersonal tab; cached in the database as JSON.
 */
public class InterpersonalInfoRespEntity {
    /**
     * direct and team have the same shape but are separate classes, so code written for one type
     * cannot take the other.
     */
    public DirectBean direct;
    public TeamBean team;
    public CardBean card;

    public DirectBean getDirect() {
        return direct;
    }

    public TeamBean getTeam() {
        return team;
    }

    public CardBean getCard() {
        return card;
    }

    /**
     * Holds five string values, memOne to memFiv. Parse them before summing or comparing.
     */
    public static class DirectBean {
        public String memOne;
        public String memTwo;
        public String memThr;
        public String memFou;
        public String memFiv;

        public String getMemOne() {
            return memOne;
        }

        public String getMemTwo() {
            return memTwo;
        }

        public String getMemThr() {
            return memThr;
        }

        public String getMemFou() {
            return memFou;
        }

        public String getMemFiv() {
            return memFiv;
        }
    }

    /**
     * Has the same five fields as DirectBean, but it is a distinct type with no shared parent.
     */
    public static class TeamBean {
        public String memOne;
        public String memTwo;
        public String memThr;
        public String memFou;
        public String memFiv;

        public String getMemOne() {
            return memOne;
        }

        public String getMemTwo() {
            return memTwo;
        }

        public String getMemThr() {
            return memThr;
        }

        public String getMemFou() {
            return memFou;
        }

        public String getMemFiv() {
            return memFiv;
        }
    }

    /**
     * Holds valid and levelCount as text and parses neither.
     */
    public static class CardBean {
        public String valid;
        public String levelCount;

        public String getValid() {
            return valid;
        }

        public String getLevelCount() {
            return levelCount;
        }
    }
}
