/*
 * Response model for a two-level category tree: top-level ClassOneInfo entries each carry their
 * own id and name plus a list of ChildrenInfo children. oneName is the only field that can be
 * written.
 */
package com.shop.preferential.pojo;

import java.util.List;

public class ClassInfo extends ErrorInfo {
    private List<ClassOneInfo> classList;

    public List<ClassOneInfo> getClassList() {
        return classList;
    }

    /**
     * A non-static inner class, so its instances are bound to an enclosing ClassInfo.
     */
    public class ChildrenInfo {
        private String id;
        private String name;
        private String oneName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOneName() {
            return oneName;
        }

        public void setOneName(String oneName) {
            this.oneName = oneName;
        }
    }

    /**
     * Inherits id, name and oneName, and adds the child list under the same field name, classList,
     * as the outer list.
     */
    public class ClassOneInfo extends ChildrenInfo {
        private List<ChildrenInfo> classList;

        public List<ChildrenInfo> getClassList() {
            return classList;
        }
    }
}
