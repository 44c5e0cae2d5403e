/*
 * Holds one fee row's term title, fee title and amount as strings.
 */
package com.school.mountliterazee;

public class FType {
    String term_title="", fees_title="", amount="";

    FType(String title, String fees, String amt){
        term_title =title;
        fees_title =fees;
        amount = amt;
    }
}
