/*
 * Response model for a paged list of entries, each holding a money value and a time as text;
 * pageCount also arrives as text.
 */
package com.shop.preferential.pojo;

import java.util.List;

public class NotesInfo extends ErrorInfo {
    /**
     * Named classList as in the other models, but it holds NoteInfo entries.
     */
    private List<NoteInfo> classList;
    private String pageCount;

    public List<NoteInfo> getClassList() {
        return classList;
    }

    public String getPageCount() {
        return pageCount;
    }

    public class NoteInfo {
        private String money;
        private String time;

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }
    }
}
