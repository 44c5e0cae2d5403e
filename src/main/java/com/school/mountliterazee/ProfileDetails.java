/*
 * Holds one student's profile as plain strings, including ids, dates, contact details, school and
 * photo path. The fields are package-private with no getters, so other classes in this package
 * read them directly. Nothing is parsed or checked, and every value is kept as given.
 */
package com.school.mountliterazee;

public class ProfileDetails
{
    String name;
    String USER_ID;
    String INSTITUTE_ID;
    String SUB_INSTITUTE_ID;
    String CURRENT_YEAR;
    String CURRENT_MP;
    String EMAIL;
    String CT_FULL_NAME;
    String STUD_FATHER_NAME;
    String STUD_MOTHER_NAME;
    String STUD_GENDER;
    String BIRTHDATE;
    String PERM_ADDRESS;
    String MOBILE;
    String ACADEMIC_YEAR;
    String BRANCH;
    String ENROLLMENT_NO;
    String SECTION_NAME;
    String STUDENT_PHOTO_PATH;
    String MEDIUM;
    String APP_VERIFICATION_CODE;
    String STANDARD_ID;
    String SECTION_ID;
    String GRADE_ID;
    String FULL_SCHOOLNAME;
    String school;

    /**
     * Every parameter is a String and each is stored positionally, so arguments passed in the
     * wrong order still compile and silently land in the wrong fields. The last argument goes into
     * school.
     */
    ProfileDetails(String name, String userId, String instituteId, String subInstId, String currentYear, String currentMP, String email, String ctFullName, String studFatherName, String studMotherName, String studGender, String birthDate, String permAddr, String mobile, String academicYear, String branch, String ennrollmentNo, String sectionName, String studPhotoPath, String medium, String verificationCode, String standarId, String sectionId, String gradeId, String schoolname)
    {
        this.name = name;
        this.USER_ID = userId;
        this.INSTITUTE_ID = instituteId;
        this.SUB_INSTITUTE_ID = subInstId;
        this.CURRENT_YEAR = currentYear;
        this.CURRENT_MP = currentMP;
        this.EMAIL = email;
        this.CT_FULL_NAME = ctFullName;
        this.STUD_FATHER_NAME = studFatherName;
        this.STUD_MOTHER_NAME = studMotherName;
        this.STUD_GENDER = studGender;
        this.BIRTHDATE = birthDate;
        this.PERM_ADDRESS = permAddr;
        this.MOBILE = mobile;
        this.ACADEMIC_YEAR = academicYear;
        this.BRANCH = branch;
        this.ENROLLMENT_NO = ennrollmentNo;
        this.SECTION_NAME = sectionName;
        this.STUDENT_PHOTO_PATH = studPhotoPath;
        this.MEDIUM = medium;
        this.APP_VERIFICATION_CODE = verificationCode;
        this.STANDARD_ID = standarId;
        this.SECTION_ID = sectionId;
        this.GRADE_ID = gradeId;
        this.school=schoolname;
    }
}
