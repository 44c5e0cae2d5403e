package com.school.mountliterazee;

/**
 * Told when the account in the drawer header is opened or changed.
 */
public interface MaterialAccountListener {

    void onAccountOpening(MaterialAccount account);

    void onChangeAccount(MaterialAccount newAccount);
}
