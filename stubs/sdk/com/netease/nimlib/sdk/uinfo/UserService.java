/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: users, answered from the store. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserService {
    UserInfo getUserInfo(String account);
}
