/*
 * Holds one subject's marks for an exam as strings: the plain, o_ and g_ total and obtained pairs,
 * plus an exam type.
 */
package com.school.mountliterazee;

public class Result
{
    String exam_name = "";
    String subject = "";
    String total_marks = "";
    String obtained_marks = "";
    String o_total_marks = "";
    String o_obtained_marks = "";
    String g_total_marks = "";
    String g_obtained_marks = "";
    String text_type = "";

    /**
     * The arguments replace the "" defaults, so passing null leaves a field null.
     */
    Result(String exam, String sub, String total, String obtained, String ototal, String o_obtain, String gtotal, String g_obtain, String exam_type)
    {
        this.exam_name = exam;
        this.subject = sub;
        this.total_marks = total;
        this.obtained_marks = obtained;

        this.o_total_marks = ototal;
        this.o_obtained_marks = o_obtain;

        this.g_total_marks = gtotal;
        this.g_obtained_marks = g_obtain;

        this.text_type = exam_type;
    }
}
