package com.school.mountliterazee;

/**
 * One calendar entry for EventAdapter: rollno carries the title and fullname the description.
 */
public class RowItem {
    private String rollno;
    private String fullname;

    public String getrollno() {
        return rollno;
    }

    public void setrollno(String rollno) {
        this.rollno = rollno;
    }

    public String getfullname() {
        return fullname;
    }

    public void setfullname(String fullname) {
        this.fullname = fullname;
    }
}
