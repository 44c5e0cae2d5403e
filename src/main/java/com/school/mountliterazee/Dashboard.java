/*
 * Holds one dashboard entry as four strings (an absent count, a total count, a circular date and a
 * holiday title), set once in the package-private constructor.
 */
package com.school.mountliterazee;

public class Dashboard
{
    String Absent_Cnt,Total_Cnt;
    String CIRCULAR_DATE;
    String holiday_title;
    Dashboard(
              String Absent_Cnt,
              String Total_Cnt,
              String CIRCULAR_DATE,
              String holiday_title)
    {
        this.Absent_Cnt=Absent_Cnt;
        this.Total_Cnt=Total_Cnt;
        this.CIRCULAR_DATE=CIRCULAR_DATE;
        this.holiday_title=holiday_title;
    }
}
