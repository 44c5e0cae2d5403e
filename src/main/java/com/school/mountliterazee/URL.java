/*
 * Collects the app's fixed school details and server endpoints as string constants, with no
 * methods or state. Most endpoint constants are relative paths starting with root_name's folder
 * and carry no host, so callers must prefix a server address. app_get_ip, noimagepath,
 * download_rec and app_get_Location already include one. Relative paths join root_name with one of
 * two sub-folders, middle or middle1, and then a script name.
 */
package com.school.mountliterazee;

public class URL {

	public static final String college_name           ="Sample School";
	public static final String college_website        ="http://www.school.example";
	public static final String college_email          ="info@school.example";

	public static final String trust                 ="Sample School";
	public static final String college_id             ="1";

	public static final String college_lat            ="";
	public static final String college_lon            ="";


	/**
	 * The base host ends in a slash so that app_get_ip and noimagepath can append their paths
	 * directly.
	 */
	public static final String ip                     = "http://apps.vendor.example/";
	public static final String app_get_ip             = ip+"mobile_app_path.php";
	/**
	 * Unlike its neighbours, this is not a compile-time constant. It joins splash.MainIp when URL
	 * is first initialized, and the result is then fixed, so a MainIp value set after that point
	 * never reaches it.
	 */
	public static final String download_rec             = splash.MainIp+"mlzserp/Products/cms/html_to_pdf.php";

	/**
	 * The trailing "?" lets callers append the query string straight after this address.
	 */
	public static final String app_get_Location        ="https://api.trakntell.com/tnt/servlet/tntDevAPI?";
	/**
	 * These four are spelled out in full rather than built from middle1, yet they resolve to the
	 * same Products/cms folder.
	 */
	public static final String app_login              = "mlzserp/Products/cms/app_login_student_profile_service.php";
	public static final String app_otp_login          = "mlzserp/Products/cms/app_login_student_profile.php";
	public static final String app_timetable          = "mlzserp/Products/cms/app_timetable.php";
	public static final String app_student_dashboard  = "mlzserp/Products/cms/app_student_dashboard.php";

	public static final String root_name              ="mlzserp/";
	/**
	 * middle points into the Mobile_Apps module folder and middle1 into the cms folder. For
	 * example, app_homework becomes "mlzserp/Products/cms/app_homework.php", while app_principal
	 * becomes "mlzserp/Products/cms/modules/Mobile_Apps/apps_principaldesk.php".
	 */
	public static final String middle                 = root_name+"Products/cms/modules/Mobile_Apps/";
	public static final String middle1                = root_name+"Products/cms/";

	/**
	 * Because these are compile-time constants, Java copies their joined values into each class
	 * that reads them. A changed path only takes effect once those classes are recompiled too.
	 */
	public static final String app_homework           = middle1+"app_homework.php";
	public static final String app_register           = middle1+"app_register.php";
	public static final String app_student_bus_track  = middle1+"app_student_bus_track.php";
	public static final String app_assignment         = middle1+"app_assignment.php";
	public static final String app_education_res      = middle1+"app_EducationResources.php";
	public static final String app_child_remarks      = middle1+"app_child_remarks.php";
	public static final String app_parent_communication = middle1+"app_parent_communication.php";
	public static final String app_syllabus           = middle1+"app_monthly_plan.php";
	public static final String app_calendar           = middle1+"app_school_calender.php";
	public static final String app_teacher            = middle1+"app_subject_teacher.php";
	public static final String app_notification_hub   = middle1+"app_notification_hub.php";
	public static final String app_notification_read  = middle1+"app_notification_read.php";
	public static final String app_calendar_date      = middle1+"app_school_calender_date.php";
	public static final String app_attendance         = middle1+"app_student_attendance.php";
	public static final String app_fees               = middle1+"app_student_fees.php";
	public static final String app_result             = middle1+"app_cce.php";
	public static final String app_exam               = middle1+"app_examschedule.php";
	public static final String app_leave              = middle1+"app_leave.php";
	public static final String app_leave_image              = middle1+"app_leave_image.php";
	public static final String app_feedback_check     = middle1+"app_feedback.php";
	public static final String app_holiday            = middle1+"app_holiday_list.php";
	public static final String app_guest_insert            = middle1+"app_guest_user.php";
	public static final String app_guest_update            = middle1+"app_guest_image.php";
	public static final String app_guest_otp            = middle1+"app_guest_otp.php";
	public static final String app_get_standard            = middle1+"app_guest_standard.php";
	public static final String app_register_guest        = middle1+"app_register_guest.php";
	/**
	 * This entry, apps_mid_meal, app_circular_events and every path-valued college_ and trust_
	 * constant except college_Ad_request resolve under middle. The other relative paths use
	 * middle1 or are spelled out.
	 */
	public static final String app_principal          = middle + "apps_principaldesk.php";
	public static final String app_chk_mobile          = middle1 + "app_chk_mobile.php";
	public static final String app_check_demo_user        = middle1 + "app_demo_check_status.php";
	public static final String app_add_demo_user          = middle1 + "app_demo_user.php";

	public static final String college_Ad_request   = middle1 + "app_admission_request.php";


	public static final String apps_mid_meal      = middle + "apps_mid_meal.php";
	public static final String college_about      = middle + "apps_school_aboutus.php";

	public static final String college_time       = middle + "app_school_timing.php";
	public static final String college_activity   = middle + "apps_acedemic_activities.php";
	public static final String college_video      = middle + "app_video_gallery.php";
	public static final String college_facility   = middle + "app_school_facilities.php";
	public static final String college_photo      = middle + "apps_photogallery.php";
	public static final String college_rules      = middle + "apps_rulesregulation.php";

	public static final String college_achieve    = middle + "apps_achivements.php";
	public static final String college_contact    = middle + "apps_contactus.php";
	public static final String college_ad_info    = middle + "apps_admission_information.php";


	public static final String trust_vison     = middle + "apps_trust_vision.php";
	public static final String trust_about     = middle + "apps_trust_aboutus.php";
	public static final String trust_alerts     = middle + "apps_trust_alerts.php";
	public static final String trust_facility     = middle + "apps_trust_facilites.php";
	public static final String trust_photo     = middle + "apps_trust_photogallery.php";
	public static final String trust_social     = middle + "apps_trust_socialresponsiblites.php";
	public static final String trust_video     = middle + "apps_trust_videogallery.php";
	public static final String trust_contact     = middle + "apps_trust_contactus.php";
	public static final String app_circular_events = middle + "apps_circular.php";

	/**
	 * Joins the full host, root_name and an admin upload folder ending in a slash, so a file name
	 * can be appended directly.
	 */
	public static final String noimagepath = ip + root_name+"Products/admin/assets/upload_user/";


	public static final String facebook_page_id     = "YOUR_FACEBOOK_PAGE_ID";
	public static final String facebook_page_url     = "https://www.facebook.com/examplepage/";
}
