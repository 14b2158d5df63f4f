/*
 * Holds integer action codes for platform SDK requests, each exposed both as a named constant and
 * as an entry in sHashMap. The map lets a caller that holds only an action's name as text resolve
 * it to the same number. The codes fall in two ranges, 1 to 17 and 10001 to 10011, and each
 * constant's value appears exactly once in the map.
 */
package com.obvifen.x3dgame;

import java.util.HashMap;

public class PlatformSdkAction {
    public static final int Action_Check_Anti = 9;

    public static final int Action_Open_Realview = 10;

    public static final int Action_Qd_On_Webus = 13;

    public static final int Action_Select_Server = 11;
    public static final int App_Scoring = 10007;
    public static final int Bind_InvitationCode = 10005;
    public static final int Create_Role_Time = 4;
    public static final int Enter_Server = 17;
    public static final int Facebook_Share = 10002;
    public static final int Get_Face_Switch = 10009;
    public static final int Get_InvationCode = 10004;


    public static final int Get_Invitation_Statistic = 10006;
    public static final int Get_Phone_Bind_Status = 10003;
    public static final int Google_Register_Gift = 10010;
    public static final int Level_Change = 1;
    public static final int Level_Change_Action = 12;
    public static final int Open_Face_Web_View = 10008;
    public static final int Open_Web_Bind_Phone = 10011;

    public static final int Role_Name = 2;
    public static final int Server_Id = 3;
    public static final int Set_Language = 10001;
    public static final int Show_Svip_Page = 6;
    public static final int Show_Webus_Chat = 8;
    public static final int Show_Webus_Ques = 5;
    public static final int Webus_Switch = 7;
    public static final int game_ext_static = 15;
    public static final int get_account_bindurl = 16;
    public static final int total_pay_quantity = 14;

    /**
     * Built as an anonymous HashMap subclass whose instance initializer runs the puts, so the map
     * is filled once when the class loads. It is public, static and mutable. get returns null for
     * a name that was never put in, and unboxing that null into an int throws a
     * NullPointerException.
     */
    public static HashMap<String, Integer> sHashMap = new HashMap<String, Integer>() {
        {
            put("Level_Change", 1);
            put("Level_Change_Action", 12);
            put("Role_Name", 2);
            put("Server_Id", 3);
            put("Create_Role_Time", 4);
            put("Show_Webus_Ques", 5);
            put("Show_Svip_Page", 6);
            put("Webus_Switch", 7);
            put("Show_Webus_Chat", 8);
            put("Action_Check_Anti", 9);
            put("Action_Open_Realview", 10);
            put("Action_Select_Server", 11);
            put("Action_Qd_On_Webus", 13);
            put("total_pay_quantity", 14);
            put("game_ext_static", 15);
            put("get_account_bindurl", 16);
            put("Enter_Server", 17);
            // Value 10001 is stored under this key rather than under the constant's name
            // Set_Language, so a lookup for 10001 must use this key.
            put("EVENT_NAME_LANGUAGE_TYPE", 10001);
            put("Facebook_Share", 10002);
            put("Get_Phone_Bind_Status", 10003);
            put("Get_InvationCode", 10004);
            put("Bind_InvitationCode", 10005);
            put("Get_Invitation_Statistic", 10006);
            put("App_Scoring", 10007);
            put("Open_Face_Web_View", 10008);
            put("Get_Face_Switch", 10009);
            put("Google_Register_Gift", 10010);
            put("Open_Web_Bind_Phone", 10011);
        }
    };
}
