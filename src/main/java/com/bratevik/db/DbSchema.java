/*
 * Enum lists of table names and login fields. Ordinals follow declaration order, so E_TBL_NUM's
 * ordinal, 6, equals the number of tables before it.
 */
package com.bratevik.db;

public final class DbSchema {
	public static enum TableName {
		E_TBL_LOGINUINFO,
		E_TBL_SESSUINFO,
		E_TBL_SESSINFO,
		E_TBL_SLIST,
		E_TBL_QLIST,
		E_TBL_GUILD,
		E_TBL_NUM;
	}
	
	public static enum LoginField {
		dwUid,
		blobCookie,
		strToken,
		dwSid,
		dwSubSid,
		dwLoginState,
		strPassport,
		strUdb,
		strExtension,
		dwVideoAppId,
		strNick,
		strSign;
	}
}
