/*
 * Stores a user profile both as a JSON model and as an ORMLite row in table user keyed by uid.
 * Helpers interpret its fields: male reads sex against MALE, and valid and guest are exact
 * opposites on whether userName is empty. head prefers the avatar under review when one is
 * present. ageFromBirth derives an age from the birth text.
 */
package com.yy.yychat.appmodel.domain;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.text.TextUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "user")
public class User implements Serializable {
    public final static int FEMALE = 0;
    public final static int MALE = 1;

    @DatabaseField(id = true)
    public int uid;

    @DatabaseField
    public String userName;
    @DatabaseField
    public int sex;
    @DatabaseField
    public String head;
    @DatabaseField
    public String yyno;
    @DatabaseField
    public String birth;
    @DatabaseField
    public int age;

    @DatabaseField
    public String phone;

    /**
     * Starts at -1, not 0, when neither JSON nor the database supplies a value.
     */
    @DatabaseField
    public int province = -1;

    @DatabaseField
    public int city;

    @DatabaseField
    public int country;

    @DatabaseField
    public String constellation;

    @DatabaseField
    public Date updateTimeStamp;

    @DatabaseField
    public String explain;

    @DatabaseField
    public String headReview;

    /**
     * Holds one of the HEAD_REVIEW_ constants below.
     */
    @DatabaseField
    public int headReviewStatus;
    public static final int HEAD_REVIEW_OK = 0;
    public static final int HEAD_REVIEW_PUBLIsh_AFTER_REVIEW = 1;
    public static final int HEAD_REVIEW_REVIEWING = 2;
    public static final int HEAD_REVIEW_FAIL = 3;
    public static final int HEAD_REVIEW_NO_SUBMIT = 4;


    public boolean male() {
        return sex == MALE;
    }

    public boolean valid() {
        return !TextUtil.isEmpty(userName);
    }

    public boolean outOfDate() {
        return true;
    }

    public String head() {
        // headReview wins whenever it is non-empty; otherwise the approved head is returned, which
        // may be null.
        return !TextUtils.isEmpty(headReview) ? headReview : head;
    }

    public boolean guest() {
        return TextUtil.isEmpty(userName);
    }

    /**
     * Parses birth as yyyy-MM-dd and subtracts its year from the current year, ignoring month and
     * day, so any birth date within one year gives the same result. Returns 0 for a null or
     * unparsable birth, after logging the parse error.
     */
    public int ageFromBirth() {
        int currentAge = 0;
        if (birth != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(birth);

                Calendar c = new GregorianCalendar();
                c.setTime(date);
                currentAge = new GregorianCalendar().get(Calendar.YEAR) - c.get(Calendar.YEAR);
            } catch (ParseException e) {
                Logger.e(this, "parse birth error ", e);
            }
        }

        return currentAge;
    }

}
