package com.dornebex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvalio.sdk.core.api.AccountStore;

/**
 * The user-centre screens' statements on the saved accounts. Their table "user" (name, pwd, time)
 * is a view of the SDK's account store (table mqaw_account), and an update of it updates the
 * account's password and time there.
 */
public class UserCenterApi {
    private final Context context;

    public UserCenterApi(Context context) {
        this.context = context;
    }

    public void excuteSql(String sql) {
        SQLiteDatabase db = new AccountStore(context).getWritableDatabase();
        db.execSQL("create view if not exists user as select username as name, password as pwd,"
                + " timestamp as time from mqaw_account");
        db.execSQL("create trigger if not exists user_update instead of update on user begin"
                + " update mqaw_account set password = new.pwd, timestamp = new.time where username = old.name; end");
        db.execSQL(sql);
    }
}
