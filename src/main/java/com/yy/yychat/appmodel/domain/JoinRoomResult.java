/*
 * Reports the outcome of joining a room as a success flag plus a string resource id for the error
 * text. Results come from the session join reply, from a room ack's ResultType, or from the
 * successResult and errorResult factories. getErrorMessage maps each known ResultType to its own
 * string resource.
 */
package com.yy.yychat.appmodel.domain;

import com.yy.yychat.R;
import com.yy.yychat.proto.ResultType;
import com.bratevik.api.SessMessages;

public class JoinRoomResult {
	public boolean success;
	/**
	 * A string resource id; 0 when no error message was set.
	 */
	public int message;

	public static JoinRoomResult fromChannel(SessMessages.SessJoinRes sessJoinRes) {
		JoinRoomResult result = new JoinRoomResult();
		if (!sessJoinRes.success) {
			result.message = getErrorMessage(sessJoinRes);
		}
		return result;
	}

	private static int getErrorMessage(SessMessages.SessJoinRes sessJoinRes) {
        int message;
        int reason = sessJoinRes.errId;
        message = R.string.err_unknown_login_error;
        return message;
	}

    /**
     * Each listed ResultType has its own string, and any other value, RESULT_TYPE_OK included,
     * falls back to the unknown login error string. For example RESULT_TYPE_ROOM_LOCKED yields
     * room_error_room_locked.
     */
    public static int getErrorMessage(ResultType resultType) {
        int message;
        switch (resultType) {
            case RESULT_TYPE_SEAT_FULL:
                message = R.string.room_error_seat_full;
                break;
            case RESULT_TYPE_ROOM_LOCKED:
                message = R.string.room_error_room_locked;
                break;
            case RESULT_TYPE_FORBID_AFTER_KICK:
                message = R.string.room_error_forbid_after_kick;
                break;
            case RESULT_TYPE_NO_AUTHORITY:
                message = R.string.room_error_no_auth;
                break;
            case RESULT_TYPE_DENY_SERVICE:
                message = R.string.room_error_deny_service;
                break;
            case RESULT_TYPE_ERROR_REQ:
                message = R.string.room_error_error_req;
                break;
            case RESULT_TYPE_PARAM_ERROR:
                message = R.string.room_error_param_error;
                break;
            case RESULT_TYPE_SYS_ERROR:
                message = R.string.room_error_sys_error;
                break;
            case RESULT_TYPE_USER_NOT_FIND:
                message = R.string.room_error_user_not_find;
                break;
            case RESULT_TYPE_FORBID_TOURIST:
                message = R.string.room_error_forbid_tourist_after_kick;
                break;
            default:
                message = R.string.err_unknown_login_error;
                break;
        }
        return message;
    }


    /**
     * message stays 0 here.
     */
    public static JoinRoomResult successResult() {
        JoinRoomResult result = new JoinRoomResult();
        result.success = true;
        return result;
    }

    public static JoinRoomResult errorResult(int message) {
        JoinRoomResult result = new JoinRoomResult();
        result.success = false;
        result.message = message;
        return result;
    }

    /**
     * message is filled only when the ack is not RESULT_TYPE_OK; for OK it stays 0.
     */
    public static JoinRoomResult fromRoomAck(ResultType resultType) {
        JoinRoomResult result = new JoinRoomResult();
        if (resultType != ResultType.RESULT_TYPE_OK) {
            result.message = getErrorMessage(resultType);
        }
        return result;
    }

}
