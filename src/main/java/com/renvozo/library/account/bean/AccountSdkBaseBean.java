package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Base of the account SDK's data beans, which travel in intents and as JSON.
 */
public class AccountSdkBaseBean implements Serializable {
}
