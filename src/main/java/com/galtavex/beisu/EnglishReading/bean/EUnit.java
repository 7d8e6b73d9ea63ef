package com.galtavex.beisu.EnglishReading.bean;

import com.galtavex.beisu.network.BaseResponse;

import java.util.List;

/** Reply of UNIT_LIST / ENGLISH_UNITS: the units of a book with their lessons (classes). */
public class EUnit extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private List<ClassesBean> classes;

        public String getName() { return name; }
        public List<ClassesBean> getClasses() { return classes; }

        /** A lesson; unit_name, number (unit index), first and last are filled in on the client. */
        public static class ClassesBean {
            private int id, number, is_login;
            private String keName, unit_name;
            private boolean first, last;

            public int getId() { return id; }
            /** 0: open without logging in. */
            public int getIs_login() { return is_login; }
            public String getkeName() { return keName; }
            public void setkeName(String keName) { this.keName = keName; }
            public String getUnit_name() { return unit_name; }
            public void setUnit_name(String unit_name) { this.unit_name = unit_name; }
            public int getNumber() { return number; }
            public void setNumber(int number) { this.number = number; }
            public boolean isFirst() { return first; }
            public void setFirst(boolean first) { this.first = first; }
            public boolean isLast() { return last; }
            public void setLast(boolean last) { this.last = last; }
        }
    }
}
