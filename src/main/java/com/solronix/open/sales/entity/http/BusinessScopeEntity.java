/*
 * Describes a nested list: each OperatorEntity has a name, state and type plus its own list of
 * AreaEntity entries, and each of those has an area and a state. Values are stored as given with
 * no defaults, so list and scopes stay null until set.
 */
package com.solronix.open.sales.entity.http;

import java.util.List;

/**
 * 经营范围: the operators the merchant may sell for, with their areas.
 */
public class BusinessScopeEntity {
    public List<OperatorEntity> list;

    public BusinessScopeEntity() {
    }

    public BusinessScopeEntity(List<OperatorEntity> list) {
        this.list = list;
    }

    public List<OperatorEntity> getList() {
        return list;
    }

    public static class OperatorEntity {
        public String name;
        public String state;
        public String type;
        /**
         * One entry per area for this operator; it stays null when nothing was assigned.
         */
        public List<AreaEntity> scopes;

        public void setName(String name) {
            this.name = name;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setScopes(List<AreaEntity> scopes) {
            this.scopes = scopes;
        }

        public static class AreaEntity {
            public String area;
            public String state;

            public void setArea(String area) {
                this.area = area;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }
}
