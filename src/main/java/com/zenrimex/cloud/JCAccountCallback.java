package com.zenrimex.cloud;

import java.util.List;
import java.util.Map;

/**
 * Results of JCAccount requests, on the main thread; operationId is what the request returned.
 * A failed result carries null data.
 */
public interface JCAccountCallback {

    /** resultMap: user id to server uid. */
    void onQueryServerUidResult(int operationId, boolean result, Map<String, String> resultMap);

    /** resultMap: server uid to user id. */
    void onQueryUserIdResult(int operationId, boolean result, Map<String, String> resultMap);

    void onQueryUserStatusResult(int operationId, boolean result, List<JCAccountItem> accountItems);

    void onRefreshContacts(int operationId, boolean result, List<JCAccountContact> contacts, long updateTime, boolean fullUpdate);

    /** Contacts changed on the server. */
    void onContactsChange(List<JCAccountContact> contacts);

    void onDealContact(int operationId, boolean result, int reason);

    void onSetContactDnd(int operationId, boolean result, int reason);
}
