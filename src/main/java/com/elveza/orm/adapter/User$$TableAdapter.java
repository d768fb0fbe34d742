/*
 * Maps User objects to and from rows of the user table, which has 36 columns. Writes take one of
 * two routes. save and replace pack every field into ContentValues and hand them to the inherited
 * database handle. The statement route pairs the SQL text from getSaveStatementQuery or
 * getReplaceStatementQuery with bindToStatement, which fills the 36 positional parameters. Reads
 * go through loadFromCursor, which builds a fresh User and copies only the columns the cursor
 * offers. The column metadata, the ContentValues keys, the SQL column lists and the bind positions
 * all run in one order, weight through affective_state, and must be changed together.
 */
package com.elveza.orm.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.internal.IStatement;

import java.util.ArrayList;
import java.util.Map;

/**
 * The inherited fields entryClass, tableName, columnInfoList and database are the state shared by
 * every method here. The constructor fills the first three and loadDatabase fills database on the
 * first write.
 */
public final class User$$TableAdapter extends BaseTableAdapter<User> {
    /**
     * Column names used as ContentValues keys and as cursor lookup names. Each must match the
     * spelling in the two SQL strings below, because those strings repeat the names as literals
     * instead of building them from these constants.
     */
    private static final String AFFECTIVE_STATE = "affective_state";
    private static final String ANALYST_NUMBER = "analyst_number";
    private static final String AUTH = "auth";
    private static final String AVATAR_URL = "avatar_url";
    private static final String BIRTHDAY = "birthday";
    private static final String CASH_COIN = "cash_coin";
    private static final String COIN = "coin";
    private static final String COLLEGE = "college";
    private static final String EMID = "emid";
    private static final String EXP = "exp";
    private static final String FANS_COUNT = "fans_count";
    private static final String FOLLOW_COUNT = "follow_count";
    private static final String GENDER = "gender";
    private static final String HEIGHT = "height";
    private static final String ID = "id";
    private static final String IDENTIFY = "identify";
    private static final String INDUSTRY = "industry";
    private static final String INDUSTRY_ICON_URL = "industry_icon_url";
    private static final String INTRODUCE = "introduce";
    private static final String IS_BLACK = "is_black";
    private static final String IS_FOLLOW = "is_follow";
    private static final String LEVEL = "level";
    private static final String LIVE_COUNT = "live_count";
    private static final String LOCATION = "location";
    private static final String NEXT_LEVEL_EXP = "next_level_exp";
    private static final String NICKNAME = "nickname";
    /**
     * This column is fed by getMobPhoneActed and read back through setMobPhoneActed, so the column
     * name and the accessor name differ in all four mappings.
     */
    private static final String PHONE_ACTED = "phone_acted";
    private static final String PROFIT = "profit";
    private static final String REGISTER_TIME = "register_time";
    private static final String SEND_COIN_COUNT = "send_coin_count";
    private static final String SHELL_NUM = "shell_num";
    private static final String TABLE_NAME = "user";
    private static final String TICKET = "ticket";
    private static final String VOCATION = "vocation";
    /**
     * v_describe and v_description are two separate String columns, each with its own getter and
     * setter, and neither is derived from the other.
     */
    private static final String V_DESCRIBE = "v_describe";
    private static final String V_DESCRIPTION = "v_description";
    private static final String WEIGHT = "weight";

    /**
     * Sets the entity class and table name, then builds the column list. A new adapter is ready
     * for every method without further setup, except that the database connection is fetched on
     * the first write.
     */
    public User$$TableAdapter() {
        this.entryClass = User.class;
        this.tableName = "user";
        initColumnInfoList();
    }

    /**
     * Rebuilds columnInfoList from scratch, so calling it again replaces the previous list instead
     * of appending to it. There is one TableColumnInfo per column, in the same order as the SQL
     * column list.
     */
    @Override
    protected void initColumnInfoList() {
        this.columnInfoList = new ArrayList();
        // Each entry pairs a Java type with the column name: Integer.TYPE for int fields,
        // Long.TYPE for long, Boolean.TYPE for boolean and String.class for text. The remaining
        // arguments are identical for every column except id.
        TableColumnInfo tableColumnInfoWeight = new TableColumnInfo(Integer.TYPE, WEIGHT, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoWeight);
        TableColumnInfo tableColumnInfoVocation = new TableColumnInfo(String.class, VOCATION, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoVocation);
        TableColumnInfo tableColumnInfoVDescription = new TableColumnInfo(String.class, V_DESCRIPTION, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoVDescription);
        TableColumnInfo tableColumnInfoVDescribe = new TableColumnInfo(String.class, V_DESCRIBE, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoVDescribe);
        // ticket and send_coin_count are the only long columns. They are boxed with Long.valueOf,
        // bound as long and read with getLong, so values outside the int range survive a round
        // trip.
        TableColumnInfo tableColumnInfoTicket = new TableColumnInfo(Long.TYPE, TICKET, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoTicket);
        TableColumnInfo tableColumnInfoShellNum = new TableColumnInfo(Integer.TYPE, SHELL_NUM, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoShellNum);
        TableColumnInfo tableColumnInfoSendCoinCount = new TableColumnInfo(Long.TYPE, SEND_COIN_COUNT, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoSendCoinCount);
        TableColumnInfo tableColumnInfoRegisterTime = new TableColumnInfo(String.class, REGISTER_TIME, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoRegisterTime);
        TableColumnInfo tableColumnInfoProfit = new TableColumnInfo(Integer.TYPE, PROFIT, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoProfit);
        TableColumnInfo tableColumnInfoMobPhoneActed = new TableColumnInfo(Integer.TYPE, PHONE_ACTED, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoMobPhoneActed);
        TableColumnInfo tableColumnInfoNickname = new TableColumnInfo(String.class, NICKNAME, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoNickname);
        TableColumnInfo tableColumnInfoNextLevelExp = new TableColumnInfo(Integer.TYPE, NEXT_LEVEL_EXP, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoNextLevelExp);
        TableColumnInfo tableColumnInfoLocation = new TableColumnInfo(String.class, LOCATION, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoLocation);
        TableColumnInfo tableColumnInfoLiveCount = new TableColumnInfo(Integer.TYPE, LIVE_COUNT, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoLiveCount);
        TableColumnInfo tableColumnInfoLevel = new TableColumnInfo(Integer.TYPE, LEVEL, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoLevel);
        // Declared as Boolean.TYPE, but the statement route stores it as the integer 1 or 0 and
        // loadFromCursor reads it back with getInt.
        TableColumnInfo tableColumnInfoFollow = new TableColumnInfo(Boolean.TYPE, IS_FOLLOW, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoFollow);
        TableColumnInfo tableColumnInfoBlack = new TableColumnInfo(Boolean.TYPE, IS_BLACK, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoBlack);
        TableColumnInfo tableColumnInfoIntroduce = new TableColumnInfo(String.class, INTRODUCE, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoIntroduce);
        TableColumnInfo tableColumnInfoIndustryIconUrl = new TableColumnInfo(String.class, INDUSTRY_ICON_URL, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoIndustryIconUrl);
        TableColumnInfo tableColumnInfoIndustry = new TableColumnInfo(String.class, INDUSTRY, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoIndustry);
        TableColumnInfo tableColumnInfoIdentify = new TableColumnInfo(Integer.TYPE, IDENTIFY, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoIdentify);
        // id is the only entry whose fifth constructor argument is true. Its values are Strings,
        // which is why every path below moves them with string calls rather than long ones.
        TableColumnInfo tableColumnInfoId = new TableColumnInfo(String.class, "id", true, "", true, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoId);
        TableColumnInfo tableColumnInfoHeight = new TableColumnInfo(Integer.TYPE, HEIGHT, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoHeight);
        TableColumnInfo tableColumnInfoGender = new TableColumnInfo(Integer.TYPE, GENDER, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoGender);
        TableColumnInfo tableColumnInfoFollowCount = new TableColumnInfo(Integer.TYPE, FOLLOW_COUNT, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoFollowCount);
        TableColumnInfo tableColumnInfoFansCount = new TableColumnInfo(Integer.TYPE, FANS_COUNT, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoFansCount);
        TableColumnInfo tableColumnInfoExp = new TableColumnInfo(Integer.TYPE, EXP, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoExp);
        TableColumnInfo tableColumnInfoEmid = new TableColumnInfo(String.class, EMID, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoEmid);
        TableColumnInfo tableColumnInfoCollege = new TableColumnInfo(String.class, COLLEGE, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoCollege);
        TableColumnInfo tableColumnInfoCoin = new TableColumnInfo(Integer.TYPE, COIN, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoCoin);
        TableColumnInfo tableColumnInfoCashCoin = new TableColumnInfo(Integer.TYPE, CASH_COIN, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoCashCoin);
        TableColumnInfo tableColumnInfoBirthday = new TableColumnInfo(String.class, BIRTHDAY, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoBirthday);
        TableColumnInfo tableColumnInfoAvatarUrl = new TableColumnInfo(String.class, AVATAR_URL, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoAvatarUrl);
        TableColumnInfo tableColumnInfoAuth = new TableColumnInfo(Integer.TYPE, AUTH, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoAuth);
        TableColumnInfo tableColumnInfoAnalystNumber = new TableColumnInfo(String.class, ANALYST_NUMBER, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoAnalystNumber);
        TableColumnInfo tableColumnInfoAffectiveState = new TableColumnInfo(String.class, AFFECTIVE_STATE, true, "", false, false, false, false, "", new String[0], Integer.MIN_VALUE);
        this.columnInfoList.add(tableColumnInfoAffectiveState);
    }

    /**
     * Inserts one row built from every field of entry and returns whatever the database's insert
     * call returns. A null entry throws NullPointerException at the first getter, before any
     * connection is fetched. Keys are looked up by name here, so the order of the put calls does
     * not affect the result.
     */
    @Override
    public long save(User entry) {
        ContentValues values = new ContentValues();
        // int getters are boxed with Integer.valueOf and long getters with Long.valueOf, so
        // ContentValues picks the matching put overload. String getters pass straight through, and
        // a null string is stored as a null value under its key.
        values.put(WEIGHT, Integer.valueOf(entry.getWeight()));
        values.put(VOCATION, entry.getVocation());
        values.put(V_DESCRIPTION, entry.getVDescription());
        values.put(V_DESCRIBE, entry.getVDescribe());
        values.put(TICKET, Long.valueOf(entry.getTicket()));
        values.put(SHELL_NUM, Integer.valueOf(entry.getShellNum()));
        values.put(SEND_COIN_COUNT, Long.valueOf(entry.getSendCoinCount()));
        values.put(REGISTER_TIME, entry.getRegisterTime());
        values.put(PROFIT, Integer.valueOf(entry.getProfit()));
        values.put(PHONE_ACTED, Integer.valueOf(entry.getMobPhoneActed()));
        values.put(NICKNAME, entry.getNickname());
        values.put(NEXT_LEVEL_EXP, Integer.valueOf(entry.getNextLevelExp()));
        values.put(LOCATION, entry.getLocation());
        values.put(LIVE_COUNT, Integer.valueOf(entry.getLiveCount()));
        values.put(LEVEL, Integer.valueOf(entry.getLevel()));
        // Booleans go in here as Boolean objects, while bindToStatement writes 1 or 0.
        // loadFromCursor reads the column as an int and treats any nonzero value as true.
        values.put(IS_FOLLOW, Boolean.valueOf(entry.isFollow()));
        values.put(IS_BLACK, Boolean.valueOf(entry.isBlack()));
        values.put(INTRODUCE, entry.getIntroduce());
        values.put(INDUSTRY_ICON_URL, entry.getIndustryIconUrl());
        values.put(INDUSTRY, entry.getIndustry());
        values.put(IDENTIFY, Integer.valueOf(entry.getIdentify()));
        // The literal "id" is the same name used by the column metadata, the SQL text and the
        // cursor lookup for this column.
        values.put("id", entry.getId());
        values.put(HEIGHT, Integer.valueOf(entry.getHeight()));
        values.put(GENDER, Integer.valueOf(entry.getGender()));
        values.put(FOLLOW_COUNT, Integer.valueOf(entry.getFollowCount()));
        values.put(FANS_COUNT, Integer.valueOf(entry.getFansCount()));
        values.put(EXP, Integer.valueOf(entry.getExp()));
        values.put(EMID, entry.getEmid());
        values.put(COLLEGE, entry.getCollege());
        values.put(COIN, Integer.valueOf(entry.getCoin()));
        values.put(CASH_COIN, Integer.valueOf(entry.getCashCoin()));
        values.put(BIRTHDAY, entry.getBirthday());
        values.put(AVATAR_URL, entry.getAvatarUrl());
        values.put(AUTH, Integer.valueOf(entry.getAuth()));
        values.put(ANALYST_NUMBER, entry.getAnalystNumber());
        values.put(AFFECTIVE_STATE, entry.getAffectiveState());
        // The call below dereferences this.database, so loadDatabase() must leave it set. The
        // connection is fetched only while the field is still null.
        if (this.database == null) {
            loadDatabase();
        }
        long id = this.database.insert(this.tableName, null, values);
        return id;
    }

    /**
     * Builds the same 36-entry ContentValues as save and differs only in calling replace instead
     * of insert on the database handle. Any change to the column set has to be made in both
     * methods.
     */
    @Override
    public long replace(User entry) {
        ContentValues values = new ContentValues();
        values.put(WEIGHT, Integer.valueOf(entry.getWeight()));
        values.put(VOCATION, entry.getVocation());
        values.put(V_DESCRIPTION, entry.getVDescription());
        values.put(V_DESCRIBE, entry.getVDescribe());
        values.put(TICKET, Long.valueOf(entry.getTicket()));
        values.put(SHELL_NUM, Integer.valueOf(entry.getShellNum()));
        values.put(SEND_COIN_COUNT, Long.valueOf(entry.getSendCoinCount()));
        values.put(REGISTER_TIME, entry.getRegisterTime());
        values.put(PROFIT, Integer.valueOf(entry.getProfit()));
        values.put(PHONE_ACTED, Integer.valueOf(entry.getMobPhoneActed()));
        values.put(NICKNAME, entry.getNickname());
        values.put(NEXT_LEVEL_EXP, Integer.valueOf(entry.getNextLevelExp()));
        values.put(LOCATION, entry.getLocation());
        values.put(LIVE_COUNT, Integer.valueOf(entry.getLiveCount()));
        values.put(LEVEL, Integer.valueOf(entry.getLevel()));
        values.put(IS_FOLLOW, Boolean.valueOf(entry.isFollow()));
        values.put(IS_BLACK, Boolean.valueOf(entry.isBlack()));
        values.put(INTRODUCE, entry.getIntroduce());
        values.put(INDUSTRY_ICON_URL, entry.getIndustryIconUrl());
        values.put(INDUSTRY, entry.getIndustry());
        values.put(IDENTIFY, Integer.valueOf(entry.getIdentify()));
        values.put("id", entry.getId());
        values.put(HEIGHT, Integer.valueOf(entry.getHeight()));
        values.put(GENDER, Integer.valueOf(entry.getGender()));
        values.put(FOLLOW_COUNT, Integer.valueOf(entry.getFollowCount()));
        values.put(FANS_COUNT, Integer.valueOf(entry.getFansCount()));
        values.put(EXP, Integer.valueOf(entry.getExp()));
        values.put(EMID, entry.getEmid());
        values.put(COLLEGE, entry.getCollege());
        values.put(COIN, Integer.valueOf(entry.getCoin()));
        values.put(CASH_COIN, Integer.valueOf(entry.getCashCoin()));
        values.put(BIRTHDAY, entry.getBirthday());
        values.put(AVATAR_URL, entry.getAvatarUrl());
        values.put(AUTH, Integer.valueOf(entry.getAuth()));
        values.put(ANALYST_NUMBER, entry.getAnalystNumber());
        values.put(AFFECTIVE_STATE, entry.getAffectiveState());
        // Same lazy check as in save. Whichever of the two write methods first finds database null
        // triggers the loadDatabase call for this adapter instance.
        if (this.database == null) {
            loadDatabase();
        }
        long id = this.database.replace(this.tableName, null, values);
        return id;
    }

    /**
     * Reads the cursor's current row into a new User and never moves the cursor, so the caller
     * must position it first. For each column, getColumnIndex resolves the name with the help of
     * fieldsMap, and the setter runs only when isColumnValid accepts that index. A column that is
     * skipped keeps whatever value the User constructor gave it. For example, a query selecting
     * only id and nickname yields a User with those two fields set and the other 34 at their
     * defaults.
     */
    @Override
    public User loadFromCursor(Cursor cursor, Map<String, Integer> fieldsMap) {
        // Temporary holder used only for the is_follow conversion below.
        boolean value;
        User entry = new User();
        // Every block repeats the same pattern: look up, check, set. Columns are found by name, so
        // the order of the blocks does not have to match the cursor's column order.
        int index = getColumnIndex(cursor, WEIGHT, fieldsMap);
        if (isColumnValid(cursor, index)) {
            entry.setWeight(cursor.getInt(index));
        }
        int index2 = getColumnIndex(cursor, VOCATION, fieldsMap);
        if (isColumnValid(cursor, index2)) {
            entry.setVocation(cursor.getString(index2));
        }
        int index3 = getColumnIndex(cursor, V_DESCRIPTION, fieldsMap);
        if (isColumnValid(cursor, index3)) {
            entry.setVDescription(cursor.getString(index3));
        }
        int index4 = getColumnIndex(cursor, V_DESCRIBE, fieldsMap);
        if (isColumnValid(cursor, index4)) {
            entry.setVDescribe(cursor.getString(index4));
        }
        int index5 = getColumnIndex(cursor, TICKET, fieldsMap);
        if (isColumnValid(cursor, index5)) {
            // Read with getLong to match the long field, because getInt would cut off values
            // outside the int range.
            entry.setTicket(cursor.getLong(index5));
        }
        int index6 = getColumnIndex(cursor, SHELL_NUM, fieldsMap);
        if (isColumnValid(cursor, index6)) {
            entry.setShellNum(cursor.getInt(index6));
        }
        int index7 = getColumnIndex(cursor, SEND_COIN_COUNT, fieldsMap);
        if (isColumnValid(cursor, index7)) {
            entry.setSendCoinCount(cursor.getLong(index7));
        }
        int index8 = getColumnIndex(cursor, REGISTER_TIME, fieldsMap);
        if (isColumnValid(cursor, index8)) {
            entry.setRegisterTime(cursor.getString(index8));
        }
        int index9 = getColumnIndex(cursor, PROFIT, fieldsMap);
        if (isColumnValid(cursor, index9)) {
            entry.setProfit(cursor.getInt(index9));
        }
        int index10 = getColumnIndex(cursor, PHONE_ACTED, fieldsMap);
        if (isColumnValid(cursor, index10)) {
            entry.setMobPhoneActed(cursor.getInt(index10));
        }
        int index11 = getColumnIndex(cursor, NICKNAME, fieldsMap);
        if (isColumnValid(cursor, index11)) {
            entry.setNickname(cursor.getString(index11));
        }
        int index12 = getColumnIndex(cursor, NEXT_LEVEL_EXP, fieldsMap);
        if (isColumnValid(cursor, index12)) {
            entry.setNextLevelExp(cursor.getInt(index12));
        }
        int index13 = getColumnIndex(cursor, LOCATION, fieldsMap);
        if (isColumnValid(cursor, index13)) {
            entry.setLocation(cursor.getString(index13));
        }
        int index14 = getColumnIndex(cursor, LIVE_COUNT, fieldsMap);
        if (isColumnValid(cursor, index14)) {
            entry.setLiveCount(cursor.getInt(index14));
        }
        int index15 = getColumnIndex(cursor, LEVEL, fieldsMap);
        if (isColumnValid(cursor, index15)) {
            entry.setLevel(cursor.getInt(index15));
        }
        int isFollowIndex = getColumnIndex(cursor, IS_FOLLOW, fieldsMap);
        if (isColumnValid(cursor, isFollowIndex)) {
            // Any nonzero integer counts as true. A stored 1 gives true, 0 gives false, and a
            // value such as 2 also gives true.
            if (cursor.getInt(isFollowIndex) != 0) {
                value = true;
            } else {
                value = false;
            }
            entry.setFollow(value);
        }
        int index16 = getColumnIndex(cursor, IS_BLACK, fieldsMap);
        if (isColumnValid(cursor, index16)) {
            // Same nonzero rule as is_follow, written inline instead of through the temporary.
            entry.setBlack(cursor.getInt(index16) != 0);
        }
        int index17 = getColumnIndex(cursor, INTRODUCE, fieldsMap);
        if (isColumnValid(cursor, index17)) {
            entry.setIntroduce(cursor.getString(index17));
        }
        int index18 = getColumnIndex(cursor, INDUSTRY_ICON_URL, fieldsMap);
        if (isColumnValid(cursor, index18)) {
            entry.setIndustryIconUrl(cursor.getString(index18));
        }
        int index19 = getColumnIndex(cursor, INDUSTRY, fieldsMap);
        if (isColumnValid(cursor, index19)) {
            entry.setIndustry(cursor.getString(index19));
        }
        int index20 = getColumnIndex(cursor, IDENTIFY, fieldsMap);
        if (isColumnValid(cursor, index20)) {
            entry.setIdentify(cursor.getInt(index20));
        }
        int index21 = getColumnIndex(cursor, "id", fieldsMap);
        if (isColumnValid(cursor, index21)) {
            // Read with getString because the id column holds text, matching the String it was
            // saved from.
            entry.setId(cursor.getString(index21));
        }
        int index22 = getColumnIndex(cursor, HEIGHT, fieldsMap);
        if (isColumnValid(cursor, index22)) {
            entry.setHeight(cursor.getInt(index22));
        }
        int index23 = getColumnIndex(cursor, GENDER, fieldsMap);
        if (isColumnValid(cursor, index23)) {
            entry.setGender(cursor.getInt(index23));
        }
        int index24 = getColumnIndex(cursor, FOLLOW_COUNT, fieldsMap);
        if (isColumnValid(cursor, index24)) {
            entry.setFollowCount(cursor.getInt(index24));
        }
        int index25 = getColumnIndex(cursor, FANS_COUNT, fieldsMap);
        if (isColumnValid(cursor, index25)) {
            entry.setFansCount(cursor.getInt(index25));
        }
        int index26 = getColumnIndex(cursor, EXP, fieldsMap);
        if (isColumnValid(cursor, index26)) {
            entry.setExp(cursor.getInt(index26));
        }
        int index27 = getColumnIndex(cursor, EMID, fieldsMap);
        if (isColumnValid(cursor, index27)) {
            entry.setEmid(cursor.getString(index27));
        }
        int index28 = getColumnIndex(cursor, COLLEGE, fieldsMap);
        if (isColumnValid(cursor, index28)) {
            entry.setCollege(cursor.getString(index28));
        }
        int index29 = getColumnIndex(cursor, COIN, fieldsMap);
        if (isColumnValid(cursor, index29)) {
            entry.setCoin(cursor.getInt(index29));
        }
        int index30 = getColumnIndex(cursor, CASH_COIN, fieldsMap);
        if (isColumnValid(cursor, index30)) {
            entry.setCashCoin(cursor.getInt(index30));
        }
        int index31 = getColumnIndex(cursor, BIRTHDAY, fieldsMap);
        if (isColumnValid(cursor, index31)) {
            entry.setBirthday(cursor.getString(index31));
        }
        int index32 = getColumnIndex(cursor, AVATAR_URL, fieldsMap);
        if (isColumnValid(cursor, index32)) {
            entry.setAvatarUrl(cursor.getString(index32));
        }
        int index33 = getColumnIndex(cursor, AUTH, fieldsMap);
        if (isColumnValid(cursor, index33)) {
            entry.setAuth(cursor.getInt(index33));
        }
        int index34 = getColumnIndex(cursor, ANALYST_NUMBER, fieldsMap);
        if (isColumnValid(cursor, index34)) {
            entry.setAnalystNumber(cursor.getString(index34));
        }
        int index35 = getColumnIndex(cursor, AFFECTIVE_STATE, fieldsMap);
        if (isColumnValid(cursor, index35)) {
            entry.setAffectiveState(cursor.getString(index35));
        }
        // The returned User is always a new object, even when no column passed the check, in which
        // case every field keeps its constructor default.
        return entry;
    }

    /**
     * Returns the SQL for the statement route: a plain INSERT naming all 36 columns, followed by
     * 36 ? placeholders. SQLite numbers anonymous placeholders from 1, left to right, so weight is
     * parameter 1 and affective_state is parameter 36, which is exactly the numbering
     * bindToStatement uses.
     */
    @Override
    public String getSaveStatementQuery() {
        return "INSERT INTO `user`(`weight`,`vocation`,`v_description`,`v_describe`,`ticket`,`shell_num`,`send_coin_count`,`register_time`,`profit`,`phone_acted`,`nickname`,`next_level_exp`,`location`,`live_count`,`level`,`is_follow`,`is_black`,`introduce`,`industry_icon_url`,`industry`,`identify`,`id`,`height`,`gender`,`follow_count`,`fans_count`,`exp`,`emid`,`college`,`coin`,`cash_coin`,`birthday`,`avatar_url`,`auth`,`analyst_number`,`affective_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Same column list and placeholders as the save query, but with INSERT OR REPLACE. In SQLite,
     * a row that violates a uniqueness or primary-key constraint then replaces the existing row
     * instead of aborting the statement. The column list must stay identical to the save query
     * because bindToStatement serves both.
     */
    @Override
    public String getReplaceStatementQuery() {
        return "INSERT OR REPLACE INTO `user`(`weight`,`vocation`,`v_description`,`v_describe`,`ticket`,`shell_num`,`send_coin_count`,`register_time`,`profit`,`phone_acted`,`nickname`,`next_level_exp`,`location`,`live_count`,`level`,`is_follow`,`is_black`,`introduce`,`industry_icon_url`,`industry`,`identify`,`id`,`height`,`gender`,`follow_count`,`fans_count`,`exp`,`emid`,`college`,`coin`,`cash_coin`,`birthday`,`avatar_url`,`auth`,`analyst_number`,`affective_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Binds every field of entry to the positional parameters of either statement query. Positions
     * must follow the SQL column order exactly: position 22 is id because id is the 22nd name in
     * the list. Moving a column in the SQL without renumbering here would store each value under
     * its neighbour's column.
     */
    @Override
    public void bindToStatement(IStatement statement, User entry) {
        // Temporary holder for the is_black value as 1 or 0.
        long j;
        // Resets every parameter before all 36 positions are bound again, so a statement already
        // bound for an earlier entry starts empty.
        statement.clearBindings();
        // int getters widen to long for bindLong, so int values are stored exactly; ticket and
        // send_coin_count are already long.
        statement.bindLong(1, entry.getWeight());
        statement.bindStringOrNull(2, entry.getVocation());
        statement.bindStringOrNull(3, entry.getVDescription());
        statement.bindStringOrNull(4, entry.getVDescribe());
        statement.bindLong(5, entry.getTicket());
        statement.bindLong(6, entry.getShellNum());
        statement.bindLong(7, entry.getSendCoinCount());
        // String fields use bindStringOrNull, while every numeric and boolean field uses bindLong.
        statement.bindStringOrNull(8, entry.getRegisterTime());
        statement.bindLong(9, entry.getProfit());
        statement.bindLong(10, entry.getMobPhoneActed());
        statement.bindStringOrNull(11, entry.getNickname());
        statement.bindLong(12, entry.getNextLevelExp());
        statement.bindStringOrNull(13, entry.getLocation());
        statement.bindLong(14, entry.getLiveCount());
        statement.bindLong(15, entry.getLevel());
        // Booleans become 1 or 0, matching the nonzero test in loadFromCursor. is_follow uses a
        // conditional expression and is_black reaches the same result through the if below.
        statement.bindLong(16, entry.isFollow() ? 1L : 0);
        if (entry.isBlack()) {
            j = 1;
        } else {
            j = 0;
        }
        statement.bindLong(17, j);
        statement.bindStringOrNull(18, entry.getIntroduce());
        statement.bindStringOrNull(19, entry.getIndustryIconUrl());
        statement.bindStringOrNull(20, entry.getIndustry());
        statement.bindLong(21, entry.getIdentify());
        // id is bound as a string at position 22, the same place it holds in the column lists of
        // both queries.
        statement.bindStringOrNull(22, entry.getId());
        statement.bindLong(23, entry.getHeight());
        statement.bindLong(24, entry.getGender());
        statement.bindLong(25, entry.getFollowCount());
        statement.bindLong(26, entry.getFansCount());
        statement.bindLong(27, entry.getExp());
        statement.bindStringOrNull(28, entry.getEmid());
        statement.bindStringOrNull(29, entry.getCollege());
        statement.bindLong(30, entry.getCoin());
        statement.bindLong(31, entry.getCashCoin());
        statement.bindStringOrNull(32, entry.getBirthday());
        statement.bindStringOrNull(33, entry.getAvatarUrl());
        statement.bindLong(34, entry.getAuth());
        statement.bindStringOrNull(35, entry.getAnalystNumber());
        // Position 36 is the last placeholder. Adding a column means appending a name and a 37th ?
        // to both queries, a bind call here, a put in save and replace, a block in loadFromCursor
        // and an entry in initColumnInfoList.
        statement.bindStringOrNull(36, entry.getAffectiveState());
    }
}
