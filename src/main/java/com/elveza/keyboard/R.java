package com.elveza.keyboard;

public final class R {
    public static final class attr {
        public static final int centerPress=0x7f010212;
        public static final int centerW=0x7f01026f;
        public static final int charNumSingleling=0x7f01020f;
        public static final int codes=0x7f010276;
        public static final int flag=0x7f010298;
        public static final int gap=0x7f010279;
        public static final int horizontalGap=0x7f010271;
        public static final int iconPreview=0x7f01027a;
        public static final int isEnable=0x7f010288;
        public static final int isIntercept=0x7f010289;
        public static final int isModifier=0x7f01027e;
        public static final int isRepeatable=0x7f01027d;
        public static final int isSticky=0x7f01027f;
        public static final int keyEdgeFlags=0x7f010284;
        public static final int keyHeight=0x7f010278;
        public static final int keyIcon=0x7f010285;
        public static final int keyLabel=0x7f010286;
        public static final int keyOutputText=0x7f010287;
        public static final int keyWidth=0x7f010277;
        public static final int key_disable=0x7f0103ad;
        public static final int keybackground=0x7f010283;
        public static final int keyboardMode=0x7f01028c;
        public static final int keyboard_keySubTextSize=0x7f01020d;
        public static final int keyboard_keyTextSize=0x7f01020c;
        public static final int keyboard_labelTextSize=0x7f01020b;
        public static final int keyboard_previewLayout=0x7f010210;
        public static final int keyboard_rowKeyNumber=0x7f01020e;
        public static final int keysubtextColor=0x7f010281;
        public static final int keytextColor=0x7f010280;
        public static final int keytextPressColor=0x7f010282;
        public static final int labCharNumSingleLine=0x7f01028a;
        public static final int leftW=0x7f01026e;
        public static final int lrPress=0x7f010211;
        public static final int popupCharacters=0x7f01027b;
        public static final int popupKeyboard=0x7f01027c;
        public static final int rightW=0x7f010270;
        public static final int rowEdgeFlags=0x7f01028b;
        public static final int rowMaxH=0x7f01028d;
        public static final int rowbackground=0x7f010291;
        public static final int rowsubtextColor=0x7f010290;
        public static final int rowtextColor=0x7f01028e;
        public static final int rowtextPressColor=0x7f01028f;
        public static final int sectionKeyHeight=0x7f010293;
        public static final int sectionKeyWidth=0x7f010292;
        public static final int sectionbackground=0x7f010297;
        public static final int sectionsubtextColor=0x7f010295;
        public static final int sectiontextColor=0x7f010294;
        public static final int sectiontextPressColor=0x7f010296;
        public static final int textColor=0x7f010273;
        public static final int textPressColor=0x7f010275;
        public static final int textSubColor=0x7f010274;
        public static final int verticalGap=0x7f010272;
    }
    public static final class dimen {
        public static final int Dimen_10dp=0x7f090030;
        public static final int Dimen_1dp=0x7f090031;
        public static final int Dimen_20dp=0x7f090032;
        public static final int Dimen_2dp=0x7f090033;
        public static final int Dimen_3dp=0x7f090034;
        public static final int Dimen_4dp=0x7f090035;
        public static final int Dimen_5dp=0x7f090036;
        public static final int Dimen_72dp=0x7f090037;
        public static final int Dimen_80dp=0x7f090038;
        public static final int keyboard_key_sub_text_size=0x7f0901bc;
        public static final int keyboard_key_text_size=0x7f0901bd;
        public static final int keyboard_label_text_size=0x7f0901be;
    }
    public static final class drawable {
        public static final int btn_jia=0x7f0201c7;
        public static final int btn_jian=0x7f0201c8;
        public static final int sym_keyboard_delete=0x7f0205b0;
        public static final int sym_keyboard_shift=0x7f0205b1;
        public static final int trade_hide_kb=0x7f020607;
        public static final int trade_keyboard_buy_key_bg=0x7f020608;
        public static final int trade_keyboard_key_check_msn=0x7f020609;
        public static final int trade_keyboard_key_default=0x7f02060a;
        public static final int trade_keyboard_key_default_bg=0x7f02060b;
        public static final int trade_keyboard_key_feedback=0x7f02060c;
        public static final int trade_keyboard_key_ok_bg=0x7f02060d;
        public static final int trade_keyboard_key_select2=0x7f02060e;
        public static final int trade_keyboard_sell_key_bg=0x7f02060f;
    }
    public static final class id {
        public static final int bottom=0x7f100062;
        public static final int center=0x7f100076;
        public static final int keyboard=0x7f10072f;
        public static final int left=0x7f100064;
        public static final int right=0x7f100065;
        public static final int tag_kd_nocover_view=0x7f100053;
        public static final int top=0x7f100067;
    }
    public static final class layout {
        public static final int kb_contain_layout=0x7f04021c;
        public static final int keyboard_layout=0x7f04021e;
        public static final int trade_keyboard_key_preview=0x7f0402fc;
    }
    public static final class style {
        public static final int dialog=0x7f0c021c;
    }
    public static final class styleable {
        public static final int[] EmTradeKeyboardLayout={
            0x7f01020b, 0x7f01020c, 0x7f01020d, 0x7f01020e,
            0x7f01020f, 0x7f010210, 0x7f010211, 0x7f010212
        };
        public static final int EmTradeKeyboardLayout_centerPress=7;
        public static final int EmTradeKeyboardLayout_charNumSingleling=4;
        public static final int EmTradeKeyboardLayout_keyboard_keySubTextSize=2;
        public static final int EmTradeKeyboardLayout_keyboard_keyTextSize=1;
        public static final int EmTradeKeyboardLayout_keyboard_labelTextSize=0;
        public static final int EmTradeKeyboardLayout_keyboard_previewLayout=5;
        public static final int EmTradeKeyboardLayout_keyboard_rowKeyNumber=3;
        public static final int EmTradeKeyboardLayout_lrPress=6;
        public static final int[] Keyboard={
            0x7f01026e, 0x7f01026f, 0x7f010270, 0x7f010271,
            0x7f010272, 0x7f010273, 0x7f010274, 0x7f010275
        };
        public static final int Keyboard_centerW=1;
        public static final int Keyboard_horizontalGap=3;
        public static final int Keyboard_leftW=0;
        public static final int Keyboard_rightW=2;
        public static final int Keyboard_textColor=5;
        public static final int Keyboard_textPressColor=7;
        public static final int Keyboard_textSubColor=6;
        public static final int Keyboard_verticalGap=4;
        public static final int[] Keyboard_Key={
            0x7f010276, 0x7f010277, 0x7f010278, 0x7f010279,
            0x7f01027a, 0x7f01027b, 0x7f01027c, 0x7f01027d,
            0x7f01027e, 0x7f01027f, 0x7f010280, 0x7f010281,
            0x7f010282, 0x7f010283, 0x7f010284, 0x7f010285,
            0x7f010286, 0x7f010287, 0x7f010288, 0x7f010289,
            0x7f01028a
        };
        public static final int Keyboard_Key_codes=0;
        public static final int Keyboard_Key_gap=3;
        public static final int Keyboard_Key_iconPreview=4;
        public static final int Keyboard_Key_isEnable=18;
        public static final int Keyboard_Key_isIntercept=19;
        public static final int Keyboard_Key_isModifier=8;
        public static final int Keyboard_Key_isRepeatable=7;
        public static final int Keyboard_Key_isSticky=9;
        public static final int Keyboard_Key_keyEdgeFlags=14;
        public static final int Keyboard_Key_keyHeight=2;
        public static final int Keyboard_Key_keyIcon=15;
        public static final int Keyboard_Key_keyLabel=16;
        public static final int Keyboard_Key_keyOutputText=17;
        public static final int Keyboard_Key_keyWidth=1;
        public static final int Keyboard_Key_keybackground=13;
        public static final int Keyboard_Key_keysubtextColor=11;
        public static final int Keyboard_Key_keytextColor=10;
        public static final int Keyboard_Key_keytextPressColor=12;
        public static final int Keyboard_Key_labCharNumSingleLine=20;
        public static final int Keyboard_Key_popupCharacters=5;
        public static final int Keyboard_Key_popupKeyboard=6;
        public static final int[] Keyboard_Row={
            0x7f01028b, 0x7f01028c, 0x7f01028d, 0x7f01028e,
            0x7f01028f, 0x7f010290, 0x7f010291
        };
        public static final int Keyboard_Row_keyboardMode=1;
        public static final int Keyboard_Row_rowEdgeFlags=0;
        public static final int Keyboard_Row_rowMaxH=2;
        public static final int Keyboard_Row_rowbackground=6;
        public static final int Keyboard_Row_rowsubtextColor=5;
        public static final int Keyboard_Row_rowtextColor=3;
        public static final int Keyboard_Row_rowtextPressColor=4;
        public static final int[] Keyboard_Section={
            0x7f010292, 0x7f010293, 0x7f010294, 0x7f010295,
            0x7f010296, 0x7f010297, 0x7f010298
        };
        public static final int Keyboard_Section_sectionKeyHeight=1;
        public static final int Keyboard_Section_sectionKeyWidth=0;
        public static final int Keyboard_Section_sectionbackground=5;
        public static final int Keyboard_Section_sectionsubtextColor=3;
        public static final int Keyboard_Section_sectiontextColor=2;
        public static final int Keyboard_Section_sectiontextPressColor=4;
        public static final int Keyboard_Section_flag=6;
        public static final int[] keyStatus={
            0x7f0103ad
        };
        public static final int keyStatus_key_disable=0;
    }
    public static final class xml {
        public static final int a_trade_check_msn_symbol=0x7f070000;
        public static final int a_trade_code_symbol=0x7f070001;
        public static final int a_trade_gh_keyboard_symbol=0x7f070002;
        public static final int a_trade_login_complete_symbol=0x7f070003;
        public static final int a_trade_login_step_symbol=0x7f070004;
        public static final int a_trade_price_buy_symbol=0x7f070005;
        public static final int a_trade_price_sell_symbol=0x7f070006;
        public static final int a_trade_ship_space_buy_symbol=0x7f070007;
        public static final int a_trade_ship_space_sell_symbol=0x7f070008;
        public static final int hk_trade_code_symbol=0x7f070009;
        public static final int hk_trade_price_buy_symbol=0x7f07000a;
        public static final int hk_trade_price_sell_symbol=0x7f07000b;
        public static final int trade_full_keyboard_symbol=0x7f070013;
    }
}
