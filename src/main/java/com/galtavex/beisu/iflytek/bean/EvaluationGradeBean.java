/*
 * Response model that nests books inside named groups: data holds the groups, each group has a
 * name and a list of books, and each book carries the grade, ceci and edition strings that
 * identify it. There are only getters, so values are filled in from outside this class.
 */
package com.galtavex.beisu.iflytek.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Machine-exam books grouped by grade; a book is picked by its grade, volume (ceci) and edition. */
public class EvaluationGradeBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * One group; its name labels the books in its list.
     */
    public static class DataBean {
        private String name;
        private List<ListBean> list;

        public String getName() { return name; }
        public List<ListBean> getList() { return list; }

        /**
         * One book; name is its label, and grade, ceci and edition together select it.
         */
        public static class ListBean {
            private String name;
            private String grade;
            private String ceci;
            private String edition;

            public String getName() { return name; }
            public String getGrade() { return grade; }
            public String getCeci() { return ceci; }
            public String getEdition() { return edition; }
        }
    }
}
