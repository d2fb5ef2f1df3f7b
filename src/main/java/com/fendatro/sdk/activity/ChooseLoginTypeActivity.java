package com.fendatro.sdk.activity;

import com.fendatro.sdk.login.LoginSelectDialog;

/** The login-type chooser under the name ConnectSDK uses for it: the login picker dialog. */
public class ChooseLoginTypeActivity extends LoginSelectDialog {
}
