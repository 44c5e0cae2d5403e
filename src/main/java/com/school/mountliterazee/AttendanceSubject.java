/*
 * Holds a date, title and subject for one attendance record, set through the constructor.
 */
package com.school.mountliterazee;

public class AttendanceSubject {
    String date;
    String title;
    String subject;


    AttendanceSubject(String date, String title, String subject) {
        this.date = date;
        this.title = title;
        this.subject = subject;
    }
}
