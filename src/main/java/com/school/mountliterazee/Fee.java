/*
 * Holds one fee payment record as strings. The shorter constructor fills date, term, amount,
 * status, receipt and the three fine fields. The longer public one also fills ID, bank name,
 * branch, cheque or DD number and date, and payment mode. Records built with the shorter one keep
 * those six fields null, so their getters return null. Every field has a plain getter and setter,
 * and no value is parsed, checked or derived.
 */
package com.school.mountliterazee;

public class Fee {
    /**
     * All fields are strings, so amounts and fines keep whatever text the caller supplied.
     */
    String date, term, amount,status, receipt, BANK_NAME, FINE, BANK_BRANCH;
    String FINAL_AMOUNT, CHEQUE_DD_NO, PAYMENT_MODE, ID, CHEQUE_DD_DATE,CHEQUE_RETURN_FINE;

    /**
     * Arguments end in the order FINE, CHEQUE_RETURN_FINE, FINAL_AMOUNT, so callers must pass the
     * return-cheque fine before the final amount.
     */
    Fee(String date, String term, String amount, String status, String receipt, String FINE, String CHEQUE_RETURN_FINE, String FINAL_AMOUNT) {
        this.date = date;
        this.term = term;
        this.amount = amount;
        this.status = status;
        this.receipt = receipt;
        this.FINE = FINE;
        this.FINAL_AMOUNT = FINAL_AMOUNT;
        this.CHEQUE_RETURN_FINE = CHEQUE_RETURN_FINE;
    }

    /**
     * ID and the bank and cheque fields sit between receipt and FINE. The last three arguments
     * match the shorter constructor's order.
     */
    public Fee(String date, String term, String amount, String status, String receipt, String ID, String BANK_NAME, String BANK_BRANCH,
               String CHEQUE_DD_NO, String CHEQUE_DD_DATE, String PAYMENT_MODE, String FINE, String CHEQUE_RETURN_FINE, String FINAL_AMOUNT) {
        this.date = date;
        this.term = term;
        this.amount = amount;
        this.status = status;
        this.receipt = receipt;
        this.ID = ID;
        this.BANK_NAME = BANK_NAME;
        this.BANK_BRANCH = BANK_BRANCH;
        this.CHEQUE_DD_NO = CHEQUE_DD_NO;
        this.CHEQUE_DD_DATE = CHEQUE_DD_DATE;
        this.PAYMENT_MODE = PAYMENT_MODE;
        this.FINE = FINE;
        this.FINAL_AMOUNT = FINAL_AMOUNT;
        this.CHEQUE_RETURN_FINE = CHEQUE_RETURN_FINE;
    }


    public String getFINE() {
        return FINE;
    }

    public void setFINE(String FINE) {
        this.FINE = FINE;
    }

    /**
     * Returned as given; nothing here computes it from amount and the fines.
     */
    public String getFINAL_AMOUNT() {
        return FINAL_AMOUNT;
    }

    public void setFINAL_AMOUNT(String FINAL_AMOUNT) {
        this.FINAL_AMOUNT = FINAL_AMOUNT;
    }

    public String getCHEQUE_RETURN_FINE() {
        return CHEQUE_RETURN_FINE;
    }

    public void setCHEQUE_RETURN_FINE(String CHEQUE_RETURN_FINE) {
        this.CHEQUE_RETURN_FINE = CHEQUE_RETURN_FINE;
    }

    /**
     * Null for records built with the eight-argument constructor, as are the bank, cheque and
     * payment-mode getters.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBANK_NAME() {
        return BANK_NAME;
    }

    public void setBANK_NAME(String BANK_NAME) {
        this.BANK_NAME = BANK_NAME;
    }

    public String getBANK_BRANCH() {
        return BANK_BRANCH;
    }

    public void setBANK_BRANCH(String BANK_BRANCH) {
        this.BANK_BRANCH = BANK_BRANCH;
    }

    public String getCHEQUE_DD_NO() {
        return CHEQUE_DD_NO;
    }

    public void setCHEQUE_DD_NO(String CHEQUE_DD_NO) {
        this.CHEQUE_DD_NO = CHEQUE_DD_NO;
    }

    public String getCHEQUE_DD_DATE() {
        return CHEQUE_DD_DATE;
    }

    public void setCHEQUE_DD_DATE(String CHEQUE_DD_DATE) {
        this.CHEQUE_DD_DATE = CHEQUE_DD_DATE;
    }

    public String getPAYMENT_MODE() {
        return PAYMENT_MODE;
    }

    public void setPAYMENT_MODE(String PAYMENT_MODE) {
        this.PAYMENT_MODE = PAYMENT_MODE;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
