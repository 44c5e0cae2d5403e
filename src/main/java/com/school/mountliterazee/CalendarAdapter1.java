/*
 * Builds the day cells of a month grid and styles each cell by matching its date against several
 * marker lists. initCalendarAdapter pins the given calendar to the 1st of its month and records
 * the selected date through adaptersetDate. refreshDays then fills the static dayString list with
 * one "yyyy-MM-dd" string per cell, covering whole weeks from the previous month's trailing days
 * into the next month. getView reads that list by position, greys out-of-month cells, applies the
 * first matching marker background, and highlights the selected day and any items5 date. The
 * setItems methods must be called after refreshDays, because it clears those same lists.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calendar.Util;
import com.calendar.onMFCalendarViewListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarAdapter1 extends BaseAdapter {
    public GregorianCalendar pmonth;
    public GregorianCalendar pmonthmaxset;

    /**
     * Static, so every adapter instance shares this list, and each initCalendarAdapter call
     * replaces it for all of them. getCount and getItem read it directly.
     */
    public static List<String> dayString;
    TextView date_status, date_status1, date_status2;
    DateFormat df;
    TextView dayView;

    private Calendar month;
    private Context mContext;
    private GregorianCalendar selectedDate;
    private String itemvalue, curentDateString;
    /**
     * Day of week of the month's 1st as Calendar reports it, from 1 for Sunday to 7 for Saturday.
     * It is one more than the number of leading previous-month cells.
     */
    private int firstDay;
    private int maxWeeknumber;

    private int mnthlength;

    private int maxP;
    private int calMaxP;
    private ArrayList<String> items;
    private ArrayList<String> items1;
    private ArrayList<String> items2;
    private ArrayList<String> items3;
    private ArrayList<String> items5;

    private View previousView;
    LinearLayout lay,cal_round;

    int leftDays;
    int lastWeekDay;

    public CalendarAdapter1(Context context, GregorianCalendar monthCalendar) {
        mContext = context;
        initCalendarAdapter(monthCalendar, null);
    }

    /**
     * month is the caller's own calendar, so setting it to the 1st also changes the caller's
     * object. selectedDate is cloned first and keeps the original day. adaptersetDate must run
     * before refreshDays, because it creates df, which refreshDays uses to format every cell.
     */
    public void initCalendarAdapter(GregorianCalendar monthCalendar, onMFCalendarViewListener onMFCalendarViewListener) {
        dayString = new ArrayList<String>();

        month = monthCalendar;

        selectedDate = (GregorianCalendar) monthCalendar.clone();

        month.set(Calendar.DAY_OF_MONTH, 1);

        this.items = new ArrayList<String>();

        this.items1 = new ArrayList<String>();
        this.items2 = new ArrayList<String>();
        this.items3 = new ArrayList<String>();
        this.items5 = new ArrayList<String>();

        adaptersetDate(selectedDate, onMFCalendarViewListener);
        refreshDays();
    }

    /**
     * Pads one-character entries in place with a leading zero, so "7" becomes "07", then keeps the
     * caller's list itself. A null argument leaves the current list untouched. setItems1,
     * setItems2, setItems3 and setItems5 work the same way for their own lists.
     */
    public void setItems(ArrayList<String> items) {
        if(items==null)
        {
            return ;
        }
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }
    public void setItems1(ArrayList<String> items1) {
        if(items1==null)
        {
            return ;
        }
        for (int i = 0; i != items1.size(); i++) {
            if (items1.get(i).length() == 1) {
                items1.set(i, "0" + items1.get(i));
            }
        }
        this.items1 = items1;
    }
    public void setItems2(ArrayList<String> items2) {
        if(items2==null)
        {
            return ;
        }
        for (int i = 0; i != items2.size(); i++) {
            if (items2.get(i).length() == 1) {
                items2.set(i, "0" + items2.get(i));
            }
        }
        this.items2 = items2;
    }
    public void setItems3(ArrayList<String> items3) {
        if(items3==null)
        {
            return ;
        }
        for (int i = 0; i != items3.size(); i++) {
            if (items3.get(i).length() == 1) {
                items3.set(i, "0" + items3.get(i));
            }
        }
        this.items3 = items3;
    }
    public void setItems5(ArrayList<String> items5) {
        if(items5==null)
        {
            return ;
        }
        for (int i = 0; i != items5.size(); i++) {
            if (items5.get(i).length() == 1) {
                items5.set(i, "0" + items5.get(i));
            }
        }
        this.items5 = items5;
    }

    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item1, null);
        }
        lay=(LinearLayout)v.findViewById(R.id.lay1);
        cal_round=(LinearLayout)v.findViewById(R.id.cal_round1);
        dayView = (TextView) v.findViewById(R.id.date1);
        dayView.setTypeface(MFCalendarView1.font.getFont());
        date_status = (TextView) v.findViewById(R.id.ddate_status);
        date_status.setTypeface(MFCalendarView1.font.getFont());
        date_status1 = (TextView) v.findViewById(R.id.ddate_status1);
        date_status1.setTypeface(MFCalendarView1.font.getFont());
        date_status2 = (TextView) v.findViewById(R.id.ddate_status2);
        date_status2.setTypeface(MFCalendarView1.font.getFont());

        // separates daystring into parts.
        String[] separatedTime = dayString.get(position).split("-");
        // taking last part of date. ie; 2 from 2012-12-02
        String gridvalue = separatedTime[2].replaceFirst("^0*", "");

        // A day above 1 at a position before firstDay is a previous-month cell, e.g. day 28 at
        // position 0. A day below 15 past position 28 is a next-month cell, e.g. day 3 at position
        // 31. Both kinds are greyed and made non-clickable.
        if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
            dayView.setTextColor(Color.parseColor("#D2D2D2"));
            dayView.setClickable(false);
            dayView.setFocusable(false);
            cal_round.setBackgroundResource(R.drawable.round_cal1);
        } else if ((Integer.parseInt(gridvalue) < 15) && (position > 28)) {
            dayView.setTextColor(Color.parseColor("#D2D2D2"));
            dayView.setClickable(false);
            dayView.setFocusable(false);
            cal_round.setBackgroundResource(R.drawable.round_cal1);
        } else {
            // setting current month's days in grey color.
            dayView.setTextColor(Color.parseColor("#666666"));
            cal_round.setBackgroundResource(R.drawable.round_cal);
        }

        dayView.setText(gridvalue);

        // create date string for comparison
        String date = dayString.get(position);

        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
       ImageView icon= (ImageView) v.findViewById(R.id.date_icon1);

        // Only the first list that contains the date sets the background, checked in the order
        // items, items1, items2, items3. The icon is hidden only on an items match.
        if (date.length() > 0 && items != null && items.contains(date)) {
            icon.setVisibility(View.GONE);
            date_status.setText("");
            date_status.setBackgroundResource(R.drawable.rounded_events);
        } else {
            if (date.length() > 0 && items1 != null && items1.contains(date)) {

                date_status.setText("");
                date_status.setBackgroundResource(R.drawable.rounded_holiday);
            } else {
                if (date.length() > 0 && items2 != null && items2.contains(date)) {

                    date_status.setText("");
                    date_status.setBackgroundResource(R.drawable.rounded_vacation);
                } else {
                    if (date.length() > 0 && items3 != null && items3.contains(date)) {

                        date_status.setText("");
                        date_status.setBackgroundResource(R.drawable.rounded_notice);
                    } else {

                        date_status.setText("");
                        date_status.setBackgroundColor(0);
                    }
                }
            }

        }

        // Every branch above leaves date_status empty. So this hides the second and third status
        // views whenever their own texts are empty as well.
        if (date_status.getText().toString().equals("") && date_status1.getText().toString().equals("") && date_status2.getText().toString().equals("")) {
            date_status.setText("");
            date_status1.setVisibility(View.GONE);
            date_status2.setVisibility(View.GONE);
        }
        // This logic is for marking the current day.
        if (dayString.get(position).equals(curentDateString)) {
            dayView.setTextColor(Color.parseColor("#312683"));
            cal_round.setBackgroundResource(R.drawable.round_cal);
            previousView = v;
        }

        // Applied last, so an items5 match overrides both the grey out-of-month styling and the
        // selected-day styling.
        if (date.length() > 0 && items5 != null && items5.contains(date)) {
            dayView.setTextColor(mContext.getResources().getColor(R.color.white));
            cal_round.setBackgroundResource(R.drawable.round_red_cal);
        }
        return v;

    }

    /**
     * Records the given view as previousView and returns it unchanged. pos is not read.
     */
    public View setSelected(View view, int pos) {
        previousView = view;
        Date date = new Date();

        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = postFormater.format(date);
        return view;
    }

    /**
     * Clears items through items3 but leaves items5, then rebuilds dayString from scratch.
     */
    public void refreshDays() {
        // clear items
        items.clear();
        items1.clear();
        items2.clear();
        items3.clear();
        dayString.clear();

        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // finding number of weeks in current month.
        maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // allocating maximum row number for the gridview.
        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP(); // previous month maximum day 31,30....
        // Example: for a month whose 1st is a Wednesday, firstDay is 4. If the previous month has
        // 30 days, calMaxP is 30 - 3 = 27. The grid then starts on day 28, positions 0 to 2 hold
        // 28, 29 and 30, and the 1st lands at position 3.
        calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...

        // When the 1st is a Sunday, calMaxP equals maxP. A lenient calendar then rolls day maxP +
        // 1 over to the 1st of the current month, so the grid has no leading cells.
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        // setting maximum date to previous month.
        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

        // Each pass stores the formatted date before advancing one day. The list therefore holds
        // mnthlength consecutive dates, e.g. 35 for a month spanning five weeks.
        for (int n = 0; n < mnthlength; n++) {

            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);
            dayString.add(itemvalue);

        }
    }

    /**
     * Moves pmonth to the previous month, wrapping January back to the last month of the previous
     * year, and returns that month's length. pmonth is still on the 1st here, so the month change
     * cannot overflow into a later month.
     */
    private int getMaxP() {
        int maxP;

        if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
            pmonth.set((month.get(Calendar.YEAR) - 1),
                    month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            pmonth.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        return maxP;
    }

    /**
     * Rebuilds df with Util.getLocale() and stores the formatted date. getView compares each cell
     * against that date, and getSelectedDate returns it. The listener argument is not read.
     */
    public void adaptersetDate(GregorianCalendar pagerDate, onMFCalendarViewListener onMFCalendarViewListener) {
        df = new SimpleDateFormat("yyyy-MM-dd", Util.getLocale());
        selectedDate = pagerDate;
        curentDateString = df.format(selectedDate.getTime()); // returns date of
        // format - 2011-01-11

    }


    public String getSelectedDate() {
        return curentDateString;
    }

}
