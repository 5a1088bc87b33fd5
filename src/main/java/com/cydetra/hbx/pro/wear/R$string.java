/*
 * Holds integer identifiers for string resources, one public static final int per resource name,
 * and nothing else: no methods, no mutable state and no required call order. Each value follows
 * the Android resource id layout 0xPPTTEEEE. The top byte 0x7f and the second byte 0x11 are the
 * same for every constant here, and the low 16 bits count up from 0. The constants appear in ASCII
 * order of their names, and each value is one more than the one before it, so a name's position
 * fixes its id. An id of this kind is what the platform's Context.getString(int) and
 * Resources.getString(int) accept in order to return the localized text.
 */
package com.cydetra.hbx.pro.wear;

/**
 * The class is final and holds only static constants, so there is nothing to subclass, and an
 * instance made through the implicit constructor carries no data. Every field is a Java constant
 * variable: a static final primitive with a literal initializer. The value is therefore copied
 * into any class that reads it at the time that class is compiled. A reader compiled against one
 * set of numbers keeps those numbers if the values here change later, so this class and the code
 * that reads it must be rebuilt together.
 */
public final class R$string {
  /**
   * Entry index 0, since the low 16 bits are 0x0000. In decimal the value is 2131820544, from 127
   * × 16777216 + 17 × 65536. That decimal form is how the id appears when it is printed with
   * Integer.toString rather than in hex.
   */
  public static final int abc_action_bar_home_description=0x7f110000;

  /**
   * 0x7f110001 is 0x7f110000 + 1. This +1 step between adjacent fields holds across the whole
   * class, so the entry index of any constant equals its position when counting from
   * abc_action_bar_home_description at 0.
   */
  public static final int abc_action_bar_up_description=0x7f110001;

  /**
   * Every value lies between 0x7f110000 and 0x7f11042f. All are positive, because a top byte of
   * 0x7f leaves the sign bit clear. None is 0, which is the value Resources.getIdentifier returns
   * when no resource matches a name, so a 0 coming from a lookup can never be mistaken for one of
   * these ids.
   */
  public static final int abc_action_menu_overflow_description=0x7f110002;

  public static final int abc_action_mode_done=0x7f110003;

  /**
   * The second byte, 0x11, marks the resource type shared by every constant here. An id with the
   * same low 16 bits but a different second byte refers to an entry of another type, so matching
   * entry indices alone does not make two ids interchangeable.
   */
  public static final int abc_activity_chooser_view_see_all=0x7f110004;

  /**
   * Each value is a compile-time constant, so these fields can serve as case labels in a switch on
   * an int. Java rejects two case labels with the same value. The unbroken +1 sequence means no
   * two fields in this class share a value, so any mix of them in one switch compiles.
   */
  public static final int abc_activitychooserview_choose_application=0x7f110005;

  public static final int abc_capital_off=0x7f110006;

  /**
   * abc_capital_off (0x06) sorts before abc_capital_on (0x07) because 'f' (0x66) comes before 'n'
   * (0x6e). The numeric order of the ids follows spelling, not meaning.
   */
  public static final int abc_capital_on=0x7f110007;

  /**
   * The nine abc_menu_*_shortcut_label entries run from 0x08 to 0x10 in alphabetical order of the
   * middle word: alt, ctrl, delete, enter, function, meta, shift, space, sym. Their ids carry no
   * ordering of the keys those words name.
   */
  public static final int abc_menu_alt_shortcut_label=0x7f110008;

  public static final int abc_menu_ctrl_shortcut_label=0x7f110009;

  public static final int abc_menu_delete_shortcut_label=0x7f11000a;

  public static final int abc_menu_enter_shortcut_label=0x7f11000b;

  public static final int abc_menu_function_shortcut_label=0x7f11000c;

  public static final int abc_menu_meta_shortcut_label=0x7f11000d;

  public static final int abc_menu_shift_shortcut_label=0x7f11000e;

  public static final int abc_menu_space_shortcut_label=0x7f11000f;

  public static final int abc_menu_sym_shortcut_label=0x7f110010;

  public static final int abc_prepend_shortcut_label=0x7f110011;

  /**
   * abc_search_hint (0x12) comes before the abc_searchview_ entries (0x13 to 0x17). The names
   * match through "abc_search", then '_' (0x5f) is compared with 'v' (0x76), and '_' is lower.
   */
  public static final int abc_search_hint=0x7f110012;

  public static final int abc_searchview_description_clear=0x7f110013;

  public static final int abc_searchview_description_query=0x7f110014;

  public static final int abc_searchview_description_search=0x7f110015;

  public static final int abc_searchview_description_submit=0x7f110016;

  public static final int abc_searchview_description_voice=0x7f110017;

  public static final int abc_shareactionprovider_share_with=0x7f110018;

  public static final int abc_shareactionprovider_share_with_application=0x7f110019;

  /**
   * This is the last of 27 consecutive abc_ entries, indices 0x00 through 0x1a. The prefix is used
   * as it stands.
   */
  public static final int abc_toolbar_collapse_description=0x7f11001a;

  /**
   * accurate_walk_num_mode takes 0x1b right after the abc_ run because 'c' follows 'b'. Names of
   * every prefix share one sequence. Inserting a new name that sorts anywhere earlier would move
   * this id, and every id after it, up by one.
   */
  public static final int accurate_walk_num_mode=0x7f11001b;

  public static final int action_send=0x7f11001c;

  public static final int add_classtime=0x7f11001d;

  /**
   * First of 14 agc_ entries, 0x1e through 0x2b. Each name carries a long suffix of hexadecimal
   * characters. The suffixes decide only the sort order among these entries, with digits ranking
   * below letters in ASCII. A reference must spell the whole identifier exactly as written.
   */
  public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f11001e;

  public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA=0x7f11001f;

  public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f110020;

  public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f110021;

  public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f110022;

  public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f110023;

  public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f110024;

  public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f110025;

  public static final int agc_6C6B3B93A39A541F47CB95B8F08281F4958C96852C1DF3FBF88375A342464B0F=0x7f110026;

  public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B=0x7f110027;

  public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f110028;

  public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC=0x7f110029;

  public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F=0x7f11002a;

  /**
   * Last agc_ entry, at 0x2b. agree_android_continue follows at 0x2c because after the shared
   * 'ag', 'c' sorts below 'r'.
   */
  public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767=0x7f11002b;

  public static final int agree_android_continue=0x7f11002c;

  /**
   * app_name has entry index 0x2d (45), so its full decimal value is 2131820544 + 45 = 2131820589.
   * It comes before appbar_scrolling_view_behavior (0x2e) because after "app", '_' (0x5f) is lower
   * than 'b' (0x62).
   */
  public static final int app_name=0x7f11002d;

  public static final int appbar_scrolling_view_behavior=0x7f11002e;

  /**
   * The three authority_ entries are emergency 0x2f, monitor 0x30 and normal 0x31. They are
   * ordered by spelling only.
   */
  public static final int authority_emergency=0x7f11002f;

  public static final int authority_monitor=0x7f110030;

  public static final int authority_normal=0x7f110031;

  public static final int auto_answer=0x7f110032;

  public static final int auto_delete_schedule=0x7f110033;

  public static final int begin_time=0x7f110034;

  /**
   * begin_time (0x34) comes before begin_time_later_than_end_time (0x35). When one name is a
   * prefix of another, the shorter name sorts first, and this prefix rule recurs throughout the
   * class.
   */
  public static final int begin_time_later_than_end_time=0x7f110035;

  public static final int bind_code=0x7f110036;

  public static final int bind_code_must_be_number_or_letter=0x7f110037;

  public static final int bottom_sheet_behavior=0x7f110038;

  /**
   * btn_release_to_cancel, btn_release_to_send and btn_up_and_cancel occupy 0x39 through 0x3b.
   * "release" sorts before "up", and "cancel" before "send", so these ids follow spelling alone.
   */
  public static final int btn_release_to_cancel=0x7f110039;

  public static final int btn_release_to_send=0x7f11003a;

  public static final int btn_up_and_cancel=0x7f11003b;

  public static final int call_position=0x7f11003c;

  public static final int cancel=0x7f11003d;

  /**
   * The three character_counter_ entries sit at 0x3e, 0x3f and 0x40, for content_description,
   * overflowed_content_description and pattern, in alphabetical order of the suffix.
   */
  public static final int character_counter_content_description=0x7f11003e;

  public static final int character_counter_overflowed_content_description=0x7f11003f;

  public static final int character_counter_pattern=0x7f110040;

  public static final int chat_msg_second=0x7f110041;

  public static final int chat_text_msg_hint=0x7f110042;

  public static final int chip_text=0x7f110043;

  public static final int class_time_title_cannot_be_empty=0x7f110044;

  /**
   * In names such as class_time_title_cannot_over_12, the digits are only part of the identifier.
   * The field's value is the resource id 0x7f110045. Nothing in this class stores or checks a
   * length of 12, and the same holds for every name here that contains a number.
   */
  public static final int class_time_title_cannot_over_12=0x7f110045;

  public static final int class_time_title_must_be_chinese_english_number=0x7f110046;

  public static final int clear_text_end_icon_content_description=0x7f110047;

  public static final int cm=0x7f110048;

  /**
   * confirm is at 0x49. By the prefix rule it is followed by confirm_delete_chat_record (0x4a) and
   * confirm_remote_shut_down (0x4b). Next comes confrim_logout (0x4c), used as it stands, whose
   * spelling places it after every confirm name because 'r' sorts after 'i'.
   */
  public static final int confirm=0x7f110049;

  public static final int confirm_delete_chat_record=0x7f11004a;

  public static final int confirm_remote_shut_down=0x7f11004b;

  public static final int confrim_logout=0x7f11004c;

  public static final int contact_phone_must_long_than_2_and_valid=0x7f11004d;

  public static final int contacts_number_cannot_above=0x7f11004e;

  public static final int content=0x7f11004f;

  public static final int content_cannot_be_empty=0x7f110050;

  public static final int copyright=0x7f110051;

  /**
   * Country entries begin here and come in triples per country: _code, _name and _number, in that
   * order. "code" sorts before "name", and "name" before "number" ('a' before 'u'). Afghanistan
   * takes 0x52, 0x53 and 0x54, so within a triple the name id is the code id + 1 and the number id
   * is the code id + 2.
   */
  public static final int country_afghanistan_code=0x7f110052;

  public static final int country_afghanistan_name=0x7f110053;

  public static final int country_afghanistan_number=0x7f110054;

  public static final int country_aland_islands_code=0x7f110055;

  public static final int country_aland_islands_name=0x7f110056;

  public static final int country_aland_islands_number=0x7f110057;

  public static final int country_albania_code=0x7f110058;

  public static final int country_albania_name=0x7f110059;

  public static final int country_albania_number=0x7f11005a;

  public static final int country_algeria_code=0x7f11005b;

  public static final int country_algeria_name=0x7f11005c;

  public static final int country_algeria_number=0x7f11005d;

  public static final int country_american_samoa_code=0x7f11005e;

  public static final int country_american_samoa_name=0x7f11005f;

  public static final int country_american_samoa_number=0x7f110060;

  public static final int country_andorra_code=0x7f110061;

  public static final int country_andorra_name=0x7f110062;

  public static final int country_andorra_number=0x7f110063;

  public static final int country_angola_code=0x7f110064;

  public static final int country_angola_name=0x7f110065;

  public static final int country_angola_number=0x7f110066;

  public static final int country_anguilla_code=0x7f110067;

  public static final int country_anguilla_name=0x7f110068;

  public static final int country_anguilla_number=0x7f110069;

  public static final int country_antarctica_code=0x7f11006a;

  public static final int country_antarctica_name=0x7f11006b;

  public static final int country_antarctica_number=0x7f11006c;

  public static final int country_antigua_and_barbuda_code=0x7f11006d;

  public static final int country_antigua_and_barbuda_name=0x7f11006e;

  public static final int country_antigua_and_barbuda_number=0x7f11006f;

  public static final int country_argentina_code=0x7f110070;

  public static final int country_argentina_name=0x7f110071;

  public static final int country_argentina_number=0x7f110072;

  public static final int country_armenia_code=0x7f110073;

  public static final int country_armenia_name=0x7f110074;

  public static final int country_armenia_number=0x7f110075;

  public static final int country_aruba_code=0x7f110076;

  public static final int country_aruba_name=0x7f110077;

  public static final int country_aruba_number=0x7f110078;

  public static final int country_australia_code=0x7f110079;

  public static final int country_australia_name=0x7f11007a;

  public static final int country_australia_number=0x7f11007b;

  public static final int country_austria_code=0x7f11007c;

  public static final int country_austria_name=0x7f11007d;

  public static final int country_austria_number=0x7f11007e;

  public static final int country_azerbaijan_code=0x7f11007f;

  public static final int country_azerbaijan_name=0x7f110080;

  public static final int country_azerbaijan_number=0x7f110081;

  public static final int country_bahamas_code=0x7f110082;

  public static final int country_bahamas_name=0x7f110083;

  public static final int country_bahamas_number=0x7f110084;

  public static final int country_bahrain_code=0x7f110085;

  public static final int country_bahrain_name=0x7f110086;

  public static final int country_bahrain_number=0x7f110087;

  public static final int country_bangladesh_code=0x7f110088;

  public static final int country_bangladesh_name=0x7f110089;

  public static final int country_bangladesh_number=0x7f11008a;

  public static final int country_barbados_code=0x7f11008b;

  public static final int country_barbados_name=0x7f11008c;

  public static final int country_barbados_number=0x7f11008d;

  public static final int country_belarus_code=0x7f11008e;

  public static final int country_belarus_name=0x7f11008f;

  public static final int country_belarus_number=0x7f110090;

  public static final int country_belgium_code=0x7f110091;

  public static final int country_belgium_name=0x7f110092;

  public static final int country_belgium_number=0x7f110093;

  public static final int country_belize_code=0x7f110094;

  public static final int country_belize_name=0x7f110095;

  public static final int country_belize_number=0x7f110096;

  public static final int country_benin_code=0x7f110097;

  public static final int country_benin_name=0x7f110098;

  public static final int country_benin_number=0x7f110099;

  public static final int country_bermuda_code=0x7f11009a;

  public static final int country_bermuda_name=0x7f11009b;

  public static final int country_bermuda_number=0x7f11009c;

  public static final int country_bhutan_code=0x7f11009d;

  public static final int country_bhutan_name=0x7f11009e;

  public static final int country_bhutan_number=0x7f11009f;

  public static final int country_bolivia_code=0x7f1100a0;

  public static final int country_bolivia_name=0x7f1100a1;

  public static final int country_bolivia_number=0x7f1100a2;

  public static final int country_bosnia_and_herzegovina_code=0x7f1100a3;

  public static final int country_bosnia_and_herzegovina_name=0x7f1100a4;

  public static final int country_bosnia_and_herzegovina_number=0x7f1100a5;

  public static final int country_botswana_code=0x7f1100a6;

  public static final int country_botswana_name=0x7f1100a7;

  public static final int country_botswana_number=0x7f1100a8;

  public static final int country_brazil_code=0x7f1100a9;

  public static final int country_brazil_name=0x7f1100aa;

  public static final int country_brazil_number=0x7f1100ab;

  public static final int country_british_indian_ocean_territory_code=0x7f1100ac;

  public static final int country_british_indian_ocean_territory_name=0x7f1100ad;

  public static final int country_british_indian_ocean_territory_number=0x7f1100ae;

  public static final int country_british_virgin_islands_code=0x7f1100af;

  public static final int country_british_virgin_islands_name=0x7f1100b0;

  public static final int country_british_virgin_islands_number=0x7f1100b1;

  public static final int country_brunei_darussalam_code=0x7f1100b2;

  public static final int country_brunei_darussalam_name=0x7f1100b3;

  public static final int country_brunei_darussalam_number=0x7f1100b4;

  public static final int country_bulgaria_code=0x7f1100b5;

  public static final int country_bulgaria_name=0x7f1100b6;

  public static final int country_bulgaria_number=0x7f1100b7;

  public static final int country_burkina_faso_code=0x7f1100b8;

  public static final int country_burkina_faso_name=0x7f1100b9;

  public static final int country_burkina_faso_number=0x7f1100ba;

  public static final int country_burundi_code=0x7f1100bb;

  public static final int country_burundi_name=0x7f1100bc;

  public static final int country_burundi_number=0x7f1100bd;

  public static final int country_cambodia_code=0x7f1100be;

  public static final int country_cambodia_name=0x7f1100bf;

  public static final int country_cambodia_number=0x7f1100c0;

  public static final int country_cameroon_code=0x7f1100c1;

  public static final int country_cameroon_name=0x7f1100c2;

  public static final int country_cameroon_number=0x7f1100c3;

  public static final int country_canada_code=0x7f1100c4;

  public static final int country_canada_name=0x7f1100c5;

  public static final int country_canada_number=0x7f1100c6;

  public static final int country_cape_verde_code=0x7f1100c7;

  public static final int country_cape_verde_name=0x7f1100c8;

  public static final int country_cape_verde_number=0x7f1100c9;

  public static final int country_cayman_islands_code=0x7f1100ca;

  public static final int country_cayman_islands_name=0x7f1100cb;

  public static final int country_cayman_islands_number=0x7f1100cc;

  public static final int country_central_african_republic_code=0x7f1100cd;

  public static final int country_central_african_republic_name=0x7f1100ce;

  public static final int country_central_african_republic_number=0x7f1100cf;

  public static final int country_chad_code=0x7f1100d0;

  public static final int country_chad_name=0x7f1100d1;

  public static final int country_chad_number=0x7f1100d2;

  public static final int country_chile_code=0x7f1100d3;

  public static final int country_chile_name=0x7f1100d4;

  public static final int country_chile_number=0x7f1100d5;

  public static final int country_china_code=0x7f1100d6;

  public static final int country_china_name=0x7f1100d7;

  public static final int country_china_number=0x7f1100d8;

  public static final int country_christmas_island_code=0x7f1100d9;

  public static final int country_christmas_island_name=0x7f1100da;

  public static final int country_christmas_island_number=0x7f1100db;

  public static final int country_cocos_keeling_islands_code=0x7f1100dc;

  public static final int country_cocos_keeling_islands_name=0x7f1100dd;

  public static final int country_cocos_keeling_islands_number=0x7f1100de;

  /**
   * A combined-format entry sits at 0xdf, between the cocos_keeling_islands triple (0xdc to 0xde)
   * and the colombia triple (0xe0 to 0xe2), because "code" sorts between "cocos" and "colombia".
   * Stepping by three from one country's code id fails here: 0xdc + 3 gives 0xdf, which is this
   * entry, not colombia_code.
   */
  public static final int country_code_and_phone_code=0x7f1100df;

  public static final int country_colombia_code=0x7f1100e0;

  public static final int country_colombia_name=0x7f1100e1;

  public static final int country_colombia_number=0x7f1100e2;

  public static final int country_comoros_code=0x7f1100e3;

  public static final int country_comoros_name=0x7f1100e4;

  public static final int country_comoros_number=0x7f1100e5;

  public static final int country_congo_code=0x7f1100e6;

  public static final int country_congo_name=0x7f1100e7;

  public static final int country_congo_number=0x7f1100e8;

  public static final int country_cook_islands_code=0x7f1100e9;

  public static final int country_cook_islands_name=0x7f1100ea;

  public static final int country_cook_islands_number=0x7f1100eb;

  public static final int country_costa_rica_code=0x7f1100ec;

  public static final int country_costa_rica_name=0x7f1100ed;

  public static final int country_costa_rica_number=0x7f1100ee;

  public static final int country_cote_d_ivoire_code=0x7f1100ef;

  public static final int country_cote_d_ivoire_name=0x7f1100f0;

  public static final int country_cote_d_ivoire_number=0x7f1100f1;

  public static final int country_croatia_code=0x7f1100f2;

  public static final int country_croatia_name=0x7f1100f3;

  public static final int country_croatia_number=0x7f1100f4;

  public static final int country_cuba_code=0x7f1100f5;

  public static final int country_cuba_name=0x7f1100f6;

  public static final int country_cuba_number=0x7f1100f7;

  public static final int country_curacao_code=0x7f1100f8;

  public static final int country_curacao_name=0x7f1100f9;

  public static final int country_curacao_number=0x7f1100fa;

  public static final int country_cyprus_code=0x7f1100fb;

  public static final int country_cyprus_name=0x7f1100fc;

  public static final int country_cyprus_number=0x7f1100fd;

  public static final int country_czech_republic_code=0x7f1100fe;

  public static final int country_czech_republic_name=0x7f1100ff;

  /**
   * The czech_republic triple spans 0x7f1100fe to 0x7f110100. Its number entry carries into the
   * third byte, which is still inside the 16-bit entry index, so the type byte 0x11 is unchanged.
   */
  public static final int country_czech_republic_number=0x7f110100;

  public static final int country_denmark_code=0x7f110101;

  public static final int country_denmark_name=0x7f110102;

  public static final int country_denmark_number=0x7f110103;

  public static final int country_djibouti_code=0x7f110104;

  public static final int country_djibouti_name=0x7f110105;

  public static final int country_djibouti_number=0x7f110106;

  public static final int country_dominica_code=0x7f110107;

  public static final int country_dominica_name=0x7f110108;

  public static final int country_dominica_number=0x7f110109;

  public static final int country_dominican_republic_code=0x7f11010a;

  public static final int country_dominican_republic_name=0x7f11010b;

  public static final int country_dominican_republic_number=0x7f11010c;

  public static final int country_ecuador_code=0x7f11010d;

  public static final int country_ecuador_name=0x7f11010e;

  public static final int country_ecuador_number=0x7f11010f;

  public static final int country_egypt_code=0x7f110110;

  public static final int country_egypt_name=0x7f110111;

  public static final int country_egypt_number=0x7f110112;

  public static final int country_el_salvador_code=0x7f110113;

  public static final int country_el_salvador_name=0x7f110114;

  public static final int country_el_salvador_number=0x7f110115;

  public static final int country_equatorial_guinea_code=0x7f110116;

  public static final int country_equatorial_guinea_name=0x7f110117;

  public static final int country_equatorial_guinea_number=0x7f110118;

  public static final int country_eritrea_code=0x7f110119;

  public static final int country_eritrea_name=0x7f11011a;

  public static final int country_eritrea_number=0x7f11011b;

  public static final int country_estonia_code=0x7f11011c;

  public static final int country_estonia_name=0x7f11011d;

  public static final int country_estonia_number=0x7f11011e;

  public static final int country_ethiopia_code=0x7f11011f;

  public static final int country_ethiopia_name=0x7f110120;

  public static final int country_ethiopia_number=0x7f110121;

  public static final int country_falkland_islands_malvinas_code=0x7f110122;

  public static final int country_falkland_islands_malvinas_name=0x7f110123;

  public static final int country_falkland_islands_malvinas_number=0x7f110124;

  public static final int country_faroe_islands_code=0x7f110125;

  public static final int country_faroe_islands_name=0x7f110126;

  public static final int country_faroe_islands_number=0x7f110127;

  public static final int country_fiji_code=0x7f110128;

  public static final int country_fiji_name=0x7f110129;

  public static final int country_fiji_number=0x7f11012a;

  public static final int country_finland_code=0x7f11012b;

  public static final int country_finland_name=0x7f11012c;

  public static final int country_finland_number=0x7f11012d;

  public static final int country_france_code=0x7f11012e;

  public static final int country_france_name=0x7f11012f;

  public static final int country_france_number=0x7f110130;

  public static final int country_french_guyana_code=0x7f110131;

  public static final int country_french_guyana_name=0x7f110132;

  public static final int country_french_guyana_number=0x7f110133;

  public static final int country_french_polynesia_code=0x7f110134;

  public static final int country_french_polynesia_name=0x7f110135;

  public static final int country_french_polynesia_number=0x7f110136;

  /**
   * Three combined-format entries, 0x137 to 0x139, interrupt the triples between french_polynesia
   * (ending at 0x136) and gabon (starting at 0x13a). "full" sorts after "french" because 'u'
   * (0x75) follows 'r' (0x72).
   */
  public static final int country_full_name_and_name_code=0x7f110137;

  public static final int country_full_name_and_phone_code=0x7f110138;

  public static final int country_full_name_name_code_and_phone_code=0x7f110139;

  public static final int country_gabon_code=0x7f11013a;

  public static final int country_gabon_name=0x7f11013b;

  public static final int country_gabon_number=0x7f11013c;

  public static final int country_gambia_code=0x7f11013d;

  public static final int country_gambia_name=0x7f11013e;

  public static final int country_gambia_number=0x7f11013f;

  public static final int country_georgia_code=0x7f110140;

  public static final int country_georgia_name=0x7f110141;

  public static final int country_georgia_number=0x7f110142;

  public static final int country_germany_code=0x7f110143;

  public static final int country_germany_name=0x7f110144;

  public static final int country_germany_number=0x7f110145;

  public static final int country_ghana_code=0x7f110146;

  public static final int country_ghana_name=0x7f110147;

  public static final int country_ghana_number=0x7f110148;

  public static final int country_gibraltar_code=0x7f110149;

  public static final int country_gibraltar_name=0x7f11014a;

  public static final int country_gibraltar_number=0x7f11014b;

  public static final int country_greece_code=0x7f11014c;

  public static final int country_greece_name=0x7f11014d;

  public static final int country_greece_number=0x7f11014e;

  public static final int country_greenland_code=0x7f11014f;

  public static final int country_greenland_name=0x7f110150;

  public static final int country_greenland_number=0x7f110151;

  public static final int country_grenada_code=0x7f110152;

  public static final int country_grenada_name=0x7f110153;

  public static final int country_grenada_number=0x7f110154;

  public static final int country_guadeloupe_code=0x7f110155;

  public static final int country_guadeloupe_name=0x7f110156;

  public static final int country_guadeloupe_number=0x7f110157;

  public static final int country_guam_code=0x7f110158;

  public static final int country_guam_name=0x7f110159;

  public static final int country_guam_number=0x7f11015a;

  public static final int country_guatemala_code=0x7f11015b;

  public static final int country_guatemala_name=0x7f11015c;

  public static final int country_guatemala_number=0x7f11015d;

  public static final int country_guernsey_code=0x7f11015e;

  public static final int country_guernsey_name=0x7f11015f;

  public static final int country_guernsey_number=0x7f110160;

  /**
   * guinea_bissau sorts ahead of guinea itself. Both names match through "guinea_", then the 'b'
   * of bissau is compared with the 'c' of code. So the bissau triple is 0x161 to 0x163, and
   * guinea's is 0x164 to 0x166.
   */
  public static final int country_guinea_bissau_code=0x7f110161;

  public static final int country_guinea_bissau_name=0x7f110162;

  public static final int country_guinea_bissau_number=0x7f110163;

  public static final int country_guinea_code=0x7f110164;

  public static final int country_guinea_name=0x7f110165;

  public static final int country_guinea_number=0x7f110166;

  public static final int country_guyana_code=0x7f110167;

  public static final int country_guyana_name=0x7f110168;

  public static final int country_guyana_number=0x7f110169;

  public static final int country_haiti_code=0x7f11016a;

  public static final int country_haiti_name=0x7f11016b;

  public static final int country_haiti_number=0x7f11016c;

  public static final int country_holy_see_vatican_city_state_code=0x7f11016d;

  public static final int country_holy_see_vatican_city_state_name=0x7f11016e;

  public static final int country_holy_see_vatican_city_state_number=0x7f11016f;

  public static final int country_honduras_code=0x7f110170;

  public static final int country_honduras_name=0x7f110171;

  public static final int country_honduras_number=0x7f110172;

  public static final int country_hong_kong_code=0x7f110173;

  public static final int country_hong_kong_name=0x7f110174;

  public static final int country_hong_kong_number=0x7f110175;

  public static final int country_hungary_code=0x7f110176;

  public static final int country_hungary_name=0x7f110177;

  public static final int country_hungary_number=0x7f110178;

  public static final int country_iceland_code=0x7f110179;

  public static final int country_iceland_name=0x7f11017a;

  public static final int country_iceland_number=0x7f11017b;

  public static final int country_india_code=0x7f11017c;

  public static final int country_india_name=0x7f11017d;

  public static final int country_india_number=0x7f11017e;

  public static final int country_indonesia_code=0x7f11017f;

  public static final int country_indonesia_name=0x7f110180;

  public static final int country_indonesia_number=0x7f110181;

  public static final int country_iran_code=0x7f110182;

  public static final int country_iran_name=0x7f110183;

  public static final int country_iran_number=0x7f110184;

  public static final int country_iraq_code=0x7f110185;

  public static final int country_iraq_name=0x7f110186;

  public static final int country_iraq_number=0x7f110187;

  public static final int country_ireland_code=0x7f110188;

  public static final int country_ireland_name=0x7f110189;

  public static final int country_ireland_number=0x7f11018a;

  public static final int country_isle_of_man_code=0x7f11018b;

  public static final int country_isle_of_man_name=0x7f11018c;

  public static final int country_isle_of_man_number=0x7f11018d;

  public static final int country_israel_code=0x7f11018e;

  public static final int country_israel_name=0x7f11018f;

  public static final int country_israel_number=0x7f110190;

  public static final int country_italy_code=0x7f110191;

  public static final int country_italy_name=0x7f110192;

  public static final int country_italy_number=0x7f110193;

  public static final int country_jamaica_code=0x7f110194;

  public static final int country_jamaica_name=0x7f110195;

  public static final int country_jamaica_number=0x7f110196;

  public static final int country_japan_code=0x7f110197;

  public static final int country_japan_name=0x7f110198;

  public static final int country_japan_number=0x7f110199;

  public static final int country_jersey_code=0x7f11019a;

  public static final int country_jersey_name=0x7f11019b;

  public static final int country_jersey_number=0x7f11019c;

  public static final int country_jordan_code=0x7f11019d;

  public static final int country_jordan_name=0x7f11019e;

  public static final int country_jordan_number=0x7f11019f;

  public static final int country_kazakhstan_code=0x7f1101a0;

  public static final int country_kazakhstan_name=0x7f1101a1;

  public static final int country_kazakhstan_number=0x7f1101a2;

  public static final int country_kenya_code=0x7f1101a3;

  public static final int country_kenya_name=0x7f1101a4;

  public static final int country_kenya_number=0x7f1101a5;

  public static final int country_kiribati_code=0x7f1101a6;

  public static final int country_kiribati_name=0x7f1101a7;

  public static final int country_kiribati_number=0x7f1101a8;

  public static final int country_kosovo_code=0x7f1101a9;

  public static final int country_kosovo_name=0x7f1101aa;

  public static final int country_kosovo_number=0x7f1101ab;

  public static final int country_kuwait_code=0x7f1101ac;

  public static final int country_kuwait_name=0x7f1101ad;

  public static final int country_kuwait_number=0x7f1101ae;

  public static final int country_kyrgyzstan_code=0x7f1101af;

  public static final int country_kyrgyzstan_name=0x7f1101b0;

  public static final int country_kyrgyzstan_number=0x7f1101b1;

  public static final int country_lao_peoples_democratic_republic_code=0x7f1101b2;

  public static final int country_lao_peoples_democratic_republic_name=0x7f1101b3;

  public static final int country_lao_peoples_democratic_republic_number=0x7f1101b4;

  public static final int country_latvia_code=0x7f1101b5;

  public static final int country_latvia_name=0x7f1101b6;

  public static final int country_latvia_number=0x7f1101b7;

  public static final int country_lebanon_code=0x7f1101b8;

  public static final int country_lebanon_name=0x7f1101b9;

  public static final int country_lebanon_number=0x7f1101ba;

  public static final int country_lesotho_code=0x7f1101bb;

  public static final int country_lesotho_name=0x7f1101bc;

  public static final int country_lesotho_number=0x7f1101bd;

  public static final int country_liberia_code=0x7f1101be;

  public static final int country_liberia_name=0x7f1101bf;

  public static final int country_liberia_number=0x7f1101c0;

  public static final int country_libya_code=0x7f1101c1;

  public static final int country_libya_name=0x7f1101c2;

  public static final int country_libya_number=0x7f1101c3;

  public static final int country_liechtenstein_code=0x7f1101c4;

  public static final int country_liechtenstein_name=0x7f1101c5;

  public static final int country_liechtenstein_number=0x7f1101c6;

  public static final int country_lithuania_code=0x7f1101c7;

  public static final int country_lithuania_name=0x7f1101c8;

  public static final int country_lithuania_number=0x7f1101c9;

  public static final int country_luxembourg_code=0x7f1101ca;

  public static final int country_luxembourg_name=0x7f1101cb;

  public static final int country_luxembourg_number=0x7f1101cc;

  public static final int country_macao_code=0x7f1101cd;

  public static final int country_macao_name=0x7f1101ce;

  public static final int country_macao_number=0x7f1101cf;

  public static final int country_macedonia_code=0x7f1101d0;

  public static final int country_macedonia_name=0x7f1101d1;

  public static final int country_macedonia_number=0x7f1101d2;

  public static final int country_madagascar_code=0x7f1101d3;

  public static final int country_madagascar_name=0x7f1101d4;

  public static final int country_madagascar_number=0x7f1101d5;

  public static final int country_malawi_code=0x7f1101d6;

  public static final int country_malawi_name=0x7f1101d7;

  public static final int country_malawi_number=0x7f1101d8;

  public static final int country_malaysia_code=0x7f1101d9;

  public static final int country_malaysia_name=0x7f1101da;

  public static final int country_malaysia_number=0x7f1101db;

  public static final int country_maldives_code=0x7f1101dc;

  public static final int country_maldives_name=0x7f1101dd;

  public static final int country_maldives_number=0x7f1101de;

  public static final int country_mali_code=0x7f1101df;

  public static final int country_mali_name=0x7f1101e0;

  public static final int country_mali_number=0x7f1101e1;

  public static final int country_malta_code=0x7f1101e2;

  public static final int country_malta_name=0x7f1101e3;

  public static final int country_malta_number=0x7f1101e4;

  public static final int country_marshall_islands_code=0x7f1101e5;

  public static final int country_marshall_islands_name=0x7f1101e6;

  public static final int country_marshall_islands_number=0x7f1101e7;

  public static final int country_martinique_code=0x7f1101e8;

  public static final int country_martinique_name=0x7f1101e9;

  public static final int country_martinique_number=0x7f1101ea;

  public static final int country_mauritania_code=0x7f1101eb;

  public static final int country_mauritania_name=0x7f1101ec;

  public static final int country_mauritania_number=0x7f1101ed;

  public static final int country_mauritius_code=0x7f1101ee;

  public static final int country_mauritius_name=0x7f1101ef;

  public static final int country_mauritius_number=0x7f1101f0;

  public static final int country_mayotte_code=0x7f1101f1;

  public static final int country_mayotte_name=0x7f1101f2;

  public static final int country_mayotte_number=0x7f1101f3;

  public static final int country_mexico_code=0x7f1101f4;

  public static final int country_mexico_name=0x7f1101f5;

  public static final int country_mexico_number=0x7f1101f6;

  public static final int country_micronesia_code=0x7f1101f7;

  public static final int country_micronesia_name=0x7f1101f8;

  public static final int country_micronesia_number=0x7f1101f9;

  public static final int country_moldova_code=0x7f1101fa;

  public static final int country_moldova_name=0x7f1101fb;

  public static final int country_moldova_number=0x7f1101fc;

  public static final int country_monaco_code=0x7f1101fd;

  public static final int country_monaco_name=0x7f1101fe;

  public static final int country_monaco_number=0x7f1101ff;

  public static final int country_mongolia_code=0x7f110200;

  public static final int country_mongolia_name=0x7f110201;

  public static final int country_mongolia_number=0x7f110202;

  public static final int country_montenegro_code=0x7f110203;

  public static final int country_montenegro_name=0x7f110204;

  public static final int country_montenegro_number=0x7f110205;

  public static final int country_montserrat_code=0x7f110206;

  public static final int country_montserrat_name=0x7f110207;

  public static final int country_montserrat_number=0x7f110208;

  public static final int country_morocco_code=0x7f110209;

  public static final int country_morocco_name=0x7f11020a;

  public static final int country_morocco_number=0x7f11020b;

  public static final int country_mozambique_code=0x7f11020c;

  public static final int country_mozambique_name=0x7f11020d;

  public static final int country_mozambique_number=0x7f11020e;

  public static final int country_myanmar_code=0x7f11020f;

  public static final int country_myanmar_name=0x7f110210;

  public static final int country_myanmar_number=0x7f110211;

  /**
   * This is the fifth and last country_ entry that is not part of a triple. It sits at 0x212,
   * between myanmar (ending at 0x211) and namibia (starting at 0x213). After the shared "nam", 'e'
   * (0x65) sorts below the 'i' (0x69) of namibia.
   */
  public static final int country_name_and_code=0x7f110212;

  public static final int country_namibia_code=0x7f110213;

  public static final int country_namibia_name=0x7f110214;

  public static final int country_namibia_number=0x7f110215;

  public static final int country_nauru_code=0x7f110216;

  public static final int country_nauru_name=0x7f110217;

  public static final int country_nauru_number=0x7f110218;

  public static final int country_nepal_code=0x7f110219;

  public static final int country_nepal_name=0x7f11021a;

  public static final int country_nepal_number=0x7f11021b;

  /**
   * netherlands_antilles precedes netherlands by the same rule as guinea_bissau: after
   * "netherlands_", the 'a' of antilles sorts below the 'c' of code. The antilles triple is 0x21c
   * to 0x21e, and the netherlands triple is 0x21f to 0x221.
   */
  public static final int country_netherlands_antilles_code=0x7f11021c;

  public static final int country_netherlands_antilles_name=0x7f11021d;

  public static final int country_netherlands_antilles_number=0x7f11021e;

  public static final int country_netherlands_code=0x7f11021f;

  public static final int country_netherlands_name=0x7f110220;

  public static final int country_netherlands_number=0x7f110221;

  public static final int country_new_caledonia_code=0x7f110222;

  public static final int country_new_caledonia_name=0x7f110223;

  public static final int country_new_caledonia_number=0x7f110224;

  public static final int country_new_zealand_code=0x7f110225;

  public static final int country_new_zealand_name=0x7f110226;

  public static final int country_new_zealand_number=0x7f110227;

  public static final int country_nicaragua_code=0x7f110228;

  public static final int country_nicaragua_name=0x7f110229;

  public static final int country_nicaragua_number=0x7f11022a;

  public static final int country_niger_code=0x7f11022b;

  public static final int country_niger_name=0x7f11022c;

  public static final int country_niger_number=0x7f11022d;

  public static final int country_nigeria_code=0x7f11022e;

  public static final int country_nigeria_name=0x7f11022f;

  public static final int country_nigeria_number=0x7f110230;

  public static final int country_niue_code=0x7f110231;

  public static final int country_niue_name=0x7f110232;

  public static final int country_niue_number=0x7f110233;

  public static final int country_norfolk_island_code=0x7f110234;

  public static final int country_norfolk_island_name=0x7f110235;

  public static final int country_norfolk_island_number=0x7f110236;

  public static final int country_north_korea_code=0x7f110237;

  public static final int country_north_korea_name=0x7f110238;

  public static final int country_north_korea_number=0x7f110239;

  public static final int country_northern_mariana_islands_code=0x7f11023a;

  public static final int country_northern_mariana_islands_name=0x7f11023b;

  public static final int country_northern_mariana_islands_number=0x7f11023c;

  public static final int country_norway_code=0x7f11023d;

  public static final int country_norway_name=0x7f11023e;

  public static final int country_norway_number=0x7f11023f;

  public static final int country_oman_code=0x7f110240;

  public static final int country_oman_name=0x7f110241;

  public static final int country_oman_number=0x7f110242;

  public static final int country_pakistan_code=0x7f110243;

  public static final int country_pakistan_name=0x7f110244;

  public static final int country_pakistan_number=0x7f110245;

  public static final int country_palau_code=0x7f110246;

  public static final int country_palau_name=0x7f110247;

  public static final int country_palau_number=0x7f110248;

  public static final int country_palestian_territory_code=0x7f110249;

  public static final int country_palestian_territory_name=0x7f11024a;

  public static final int country_palestian_territory_number=0x7f11024b;

  public static final int country_panama_code=0x7f11024c;

  public static final int country_panama_name=0x7f11024d;

  public static final int country_panama_number=0x7f11024e;

  public static final int country_papua_new_guinea_code=0x7f11024f;

  public static final int country_papua_new_guinea_name=0x7f110250;

  public static final int country_papua_new_guinea_number=0x7f110251;

  public static final int country_paraguay_code=0x7f110252;

  public static final int country_paraguay_name=0x7f110253;

  public static final int country_paraguay_number=0x7f110254;

  public static final int country_peru_code=0x7f110255;

  public static final int country_peru_name=0x7f110256;

  public static final int country_peru_number=0x7f110257;

  public static final int country_philippines_code=0x7f110258;

  public static final int country_philippines_name=0x7f110259;

  public static final int country_philippines_number=0x7f11025a;

  public static final int country_pitcairn_code=0x7f11025b;

  public static final int country_pitcairn_name=0x7f11025c;

  public static final int country_pitcairn_number=0x7f11025d;

  public static final int country_poland_code=0x7f11025e;

  public static final int country_poland_name=0x7f11025f;

  public static final int country_poland_number=0x7f110260;

  public static final int country_portugal_code=0x7f110261;

  public static final int country_portugal_name=0x7f110262;

  public static final int country_portugal_number=0x7f110263;

  public static final int country_puerto_rico_code=0x7f110264;

  public static final int country_puerto_rico_name=0x7f110265;

  public static final int country_puerto_rico_number=0x7f110266;

  public static final int country_qatar_code=0x7f110267;

  public static final int country_qatar_name=0x7f110268;

  public static final int country_qatar_number=0x7f110269;

  public static final int country_reunion_code=0x7f11026a;

  public static final int country_reunion_name=0x7f11026b;

  public static final int country_reunion_number=0x7f11026c;

  public static final int country_romania_code=0x7f11026d;

  public static final int country_romania_name=0x7f11026e;

  public static final int country_romania_number=0x7f11026f;

  public static final int country_russian_federation_code=0x7f110270;

  public static final int country_russian_federation_name=0x7f110271;

  public static final int country_russian_federation_number=0x7f110272;

  public static final int country_rwanda_code=0x7f110273;

  public static final int country_rwanda_name=0x7f110274;

  public static final int country_rwanda_number=0x7f110275;

  public static final int country_saint_barthelemy_code=0x7f110276;

  public static final int country_saint_barthelemy_name=0x7f110277;

  public static final int country_saint_barthelemy_number=0x7f110278;

  public static final int country_saint_helena_code=0x7f110279;

  public static final int country_saint_helena_name=0x7f11027a;

  public static final int country_saint_helena_number=0x7f11027b;

  public static final int country_saint_kitts_and_nevis_code=0x7f11027c;

  public static final int country_saint_kitts_and_nevis_name=0x7f11027d;

  public static final int country_saint_kitts_and_nevis_number=0x7f11027e;

  public static final int country_saint_lucia_code=0x7f11027f;

  public static final int country_saint_lucia_name=0x7f110280;

  public static final int country_saint_lucia_number=0x7f110281;

  public static final int country_saint_martin_code=0x7f110282;

  public static final int country_saint_martin_name=0x7f110283;

  public static final int country_saint_martin_number=0x7f110284;

  public static final int country_saint_pierre_and_miquelon_code=0x7f110285;

  public static final int country_saint_pierre_and_miquelon_name=0x7f110286;

  public static final int country_saint_pierre_and_miquelon_number=0x7f110287;

  public static final int country_saint_vincent_the_grenadines_code=0x7f110288;

  public static final int country_saint_vincent_the_grenadines_name=0x7f110289;

  public static final int country_saint_vincent_the_grenadines_number=0x7f11028a;

  public static final int country_samoa_code=0x7f11028b;

  public static final int country_samoa_name=0x7f11028c;

  public static final int country_samoa_number=0x7f11028d;

  public static final int country_san_marino_code=0x7f11028e;

  public static final int country_san_marino_name=0x7f11028f;

  public static final int country_san_marino_number=0x7f110290;

  public static final int country_sao_tome_and_principe_code=0x7f110291;

  public static final int country_sao_tome_and_principe_name=0x7f110292;

  public static final int country_sao_tome_and_principe_number=0x7f110293;

  public static final int country_saudi_arabia_code=0x7f110294;

  public static final int country_saudi_arabia_name=0x7f110295;

  public static final int country_saudi_arabia_number=0x7f110296;

  public static final int country_senegal_code=0x7f110297;

  public static final int country_senegal_name=0x7f110298;

  public static final int country_senegal_number=0x7f110299;

  public static final int country_serbia_code=0x7f11029a;

  public static final int country_serbia_name=0x7f11029b;

  public static final int country_serbia_number=0x7f11029c;

  public static final int country_seychelles_code=0x7f11029d;

  public static final int country_seychelles_name=0x7f11029e;

  public static final int country_seychelles_number=0x7f11029f;

  public static final int country_sierra_leone_code=0x7f1102a0;

  public static final int country_sierra_leone_name=0x7f1102a1;

  public static final int country_sierra_leone_number=0x7f1102a2;

  public static final int country_singapore_code=0x7f1102a3;

  public static final int country_singapore_name=0x7f1102a4;

  public static final int country_singapore_number=0x7f1102a5;

  public static final int country_sint_maarten_code=0x7f1102a6;

  public static final int country_sint_maarten_name=0x7f1102a7;

  public static final int country_sint_maarten_number=0x7f1102a8;

  public static final int country_slovakia_code=0x7f1102a9;

  public static final int country_slovakia_name=0x7f1102aa;

  public static final int country_slovakia_number=0x7f1102ab;

  public static final int country_slovenia_code=0x7f1102ac;

  public static final int country_slovenia_name=0x7f1102ad;

  public static final int country_slovenia_number=0x7f1102ae;

  public static final int country_solomon_islands_code=0x7f1102af;

  public static final int country_solomon_islands_name=0x7f1102b0;

  public static final int country_solomon_islands_number=0x7f1102b1;

  public static final int country_somalia_code=0x7f1102b2;

  public static final int country_somalia_name=0x7f1102b3;

  public static final int country_somalia_number=0x7f1102b4;

  public static final int country_south_africa_code=0x7f1102b5;

  public static final int country_south_africa_name=0x7f1102b6;

  public static final int country_south_africa_number=0x7f1102b7;

  public static final int country_south_georgia_code=0x7f1102b8;

  public static final int country_south_georgia_name=0x7f1102b9;

  public static final int country_south_georgia_number=0x7f1102ba;

  public static final int country_south_korea_code=0x7f1102bb;

  public static final int country_south_korea_name=0x7f1102bc;

  public static final int country_south_korea_number=0x7f1102bd;

  public static final int country_south_sudan_code=0x7f1102be;

  public static final int country_south_sudan_name=0x7f1102bf;

  public static final int country_south_sudan_number=0x7f1102c0;

  public static final int country_spain_code=0x7f1102c1;

  public static final int country_spain_name=0x7f1102c2;

  public static final int country_spain_number=0x7f1102c3;

  public static final int country_sri_lanka_code=0x7f1102c4;

  public static final int country_sri_lanka_name=0x7f1102c5;

  public static final int country_sri_lanka_number=0x7f1102c6;

  public static final int country_sudan_code=0x7f1102c7;

  public static final int country_sudan_name=0x7f1102c8;

  public static final int country_sudan_number=0x7f1102c9;

  public static final int country_suriname_code=0x7f1102ca;

  public static final int country_suriname_name=0x7f1102cb;

  public static final int country_suriname_number=0x7f1102cc;

  public static final int country_swaziland_code=0x7f1102cd;

  public static final int country_swaziland_name=0x7f1102ce;

  public static final int country_swaziland_number=0x7f1102cf;

  public static final int country_sweden_code=0x7f1102d0;

  public static final int country_sweden_name=0x7f1102d1;

  public static final int country_sweden_number=0x7f1102d2;

  public static final int country_switzerland_code=0x7f1102d3;

  public static final int country_switzerland_name=0x7f1102d4;

  public static final int country_switzerland_number=0x7f1102d5;

  public static final int country_syrian_arab_republic_code=0x7f1102d6;

  public static final int country_syrian_arab_republic_name=0x7f1102d7;

  public static final int country_syrian_arab_republic_number=0x7f1102d8;

  public static final int country_taiwan_code=0x7f1102d9;

  public static final int country_taiwan_name=0x7f1102da;

  public static final int country_taiwan_number=0x7f1102db;

  public static final int country_tajikistan_code=0x7f1102dc;

  public static final int country_tajikistan_name=0x7f1102dd;

  public static final int country_tajikistan_number=0x7f1102de;

  public static final int country_tanzania_code=0x7f1102df;

  public static final int country_tanzania_name=0x7f1102e0;

  public static final int country_tanzania_number=0x7f1102e1;

  public static final int country_thailand_code=0x7f1102e2;

  public static final int country_thailand_name=0x7f1102e3;

  public static final int country_thailand_number=0x7f1102e4;

  public static final int country_the_democratic_republic_of_congo_code=0x7f1102e5;

  public static final int country_the_democratic_republic_of_congo_name=0x7f1102e6;

  public static final int country_the_democratic_republic_of_congo_number=0x7f1102e7;

  public static final int country_timor_leste_code=0x7f1102e8;

  public static final int country_timor_leste_name=0x7f1102e9;

  public static final int country_timor_leste_number=0x7f1102ea;

  public static final int country_togo_code=0x7f1102eb;

  public static final int country_togo_name=0x7f1102ec;

  public static final int country_togo_number=0x7f1102ed;

  public static final int country_tokelau_code=0x7f1102ee;

  public static final int country_tokelau_name=0x7f1102ef;

  public static final int country_tokelau_number=0x7f1102f0;

  public static final int country_tonga_code=0x7f1102f1;

  public static final int country_tonga_name=0x7f1102f2;

  public static final int country_tonga_number=0x7f1102f3;

  public static final int country_trinidad_tobago_code=0x7f1102f4;

  public static final int country_trinidad_tobago_name=0x7f1102f5;

  public static final int country_trinidad_tobago_number=0x7f1102f6;

  public static final int country_tunisia_code=0x7f1102f7;

  public static final int country_tunisia_name=0x7f1102f8;

  public static final int country_tunisia_number=0x7f1102f9;

  public static final int country_turkey_code=0x7f1102fa;

  public static final int country_turkey_name=0x7f1102fb;

  public static final int country_turkey_number=0x7f1102fc;

  public static final int country_turkmenistan_code=0x7f1102fd;

  public static final int country_turkmenistan_name=0x7f1102fe;

  public static final int country_turkmenistan_number=0x7f1102ff;

  public static final int country_turks_and_caicos_islands_code=0x7f110300;

  public static final int country_turks_and_caicos_islands_name=0x7f110301;

  public static final int country_turks_and_caicos_islands_number=0x7f110302;

  public static final int country_tuvalu_code=0x7f110303;

  public static final int country_tuvalu_name=0x7f110304;

  public static final int country_tuvalu_number=0x7f110305;

  public static final int country_uganda_code=0x7f110306;

  public static final int country_uganda_name=0x7f110307;

  public static final int country_uganda_number=0x7f110308;

  public static final int country_ukraine_code=0x7f110309;

  public static final int country_ukraine_name=0x7f11030a;

  public static final int country_ukraine_number=0x7f11030b;

  public static final int country_united_arab_emirates_code=0x7f11030c;

  public static final int country_united_arab_emirates_name=0x7f11030d;

  public static final int country_united_arab_emirates_number=0x7f11030e;

  public static final int country_united_kingdom_code=0x7f11030f;

  public static final int country_united_kingdom_name=0x7f110310;

  public static final int country_united_kingdom_number=0x7f110311;

  public static final int country_united_states_code=0x7f110312;

  public static final int country_united_states_name=0x7f110313;

  public static final int country_united_states_number=0x7f110314;

  public static final int country_uruguay_code=0x7f110315;

  public static final int country_uruguay_name=0x7f110316;

  public static final int country_uruguay_number=0x7f110317;

  public static final int country_us_virgin_islands_code=0x7f110318;

  public static final int country_us_virgin_islands_name=0x7f110319;

  public static final int country_us_virgin_islands_number=0x7f11031a;

  public static final int country_uzbekistan_code=0x7f11031b;

  public static final int country_uzbekistan_name=0x7f11031c;

  public static final int country_uzbekistan_number=0x7f11031d;

  public static final int country_vanuatu_code=0x7f11031e;

  public static final int country_vanuatu_name=0x7f11031f;

  public static final int country_vanuatu_number=0x7f110320;

  public static final int country_venezuela_code=0x7f110321;

  public static final int country_venezuela_name=0x7f110322;

  public static final int country_venezuela_number=0x7f110323;

  public static final int country_viet_nam_code=0x7f110324;

  public static final int country_viet_nam_name=0x7f110325;

  public static final int country_viet_nam_number=0x7f110326;

  public static final int country_wallis_and_futuna_code=0x7f110327;

  public static final int country_wallis_and_futuna_name=0x7f110328;

  public static final int country_wallis_and_futuna_number=0x7f110329;

  public static final int country_yemen_code=0x7f11032a;

  public static final int country_yemen_name=0x7f11032b;

  public static final int country_yemen_number=0x7f11032c;

  public static final int country_zambia_code=0x7f11032d;

  public static final int country_zambia_name=0x7f11032e;

  public static final int country_zambia_number=0x7f11032f;

  public static final int country_zimbabwe_code=0x7f110330;

  public static final int country_zimbabwe_name=0x7f110331;

  /**
   * Zimbabwe's triple ends the country span at 0x332. The span 0x52 through 0x332 holds 737 ids.
   * Removing the five combined-format entries leaves 732, which is 244 triples. Adding one country
   * triple anywhere in the span would shift every later id by three, including all non-country
   * names down to year.
   */
  public static final int country_zimbabwe_number=0x7f110332;

  /**
   * course_time takes 0x333 directly after the country span. The non-country names continue the
   * single sequence with no gap.
   */
  public static final int course_time=0x7f110333;

  public static final int data_control=0x7f110334;

  public static final int data_error=0x7f110335;

  public static final int date=0x7f110336;

  public static final int day=0x7f110337;

  /**
   * delete (0x338) comes before delete_all_msg, delete_chat_record, delete_schedule and
   * delete_success (0x339 to 0x33c) by the prefix rule. Those four are then ordered by the word
   * after "delete_".
   */
  public static final int delete=0x7f110338;

  public static final int delete_all_msg=0x7f110339;

  public static final int delete_chat_record=0x7f11033a;

  public static final int delete_schedule=0x7f11033b;

  public static final int delete_success=0x7f11033c;

  public static final int device_nickname=0x7f11033d;

  public static final int disallow_shutdown=0x7f11033e;

  public static final int domob_name=0x7f11033f;

  /**
   * The eleven duo_call_state_ entries run from 0x340 to 0x34a in alphabetical order of the state
   * word. cancel comes before canceled by the prefix rule. The ids reflect spelling only and imply
   * no sequence between the states.
   */
  public static final int duo_call_state_audio_interrupt=0x7f110340;

  public static final int duo_call_state_cancel=0x7f110341;

  public static final int duo_call_state_canceled=0x7f110342;

  public static final int duo_call_state_connecting=0x7f110343;

  public static final int duo_call_state_error=0x7f110344;

  public static final int duo_call_state_held=0x7f110345;

  public static final int duo_call_state_hold=0x7f110346;

  public static final int duo_call_state_init=0x7f110347;

  public static final int duo_call_state_missed=0x7f110348;

  public static final int duo_call_state_ok=0x7f110349;

  public static final int duo_call_state_pending=0x7f11034a;

  public static final int edit_classtime=0x7f11034b;

  public static final int emergency_call_hint=0x7f11034c;

  public static final int emergency_number_cannot_above_5=0x7f11034d;

  public static final int empty_view_hint=0x7f11034e;

  public static final int end_time=0x7f11034f;

  public static final int error_barcode_http=0x7f110350;

  public static final int error_icon_content_description=0x7f110351;

  public static final int error_unregister_carrier_number=0x7f110352;

  public static final int error_view_hint=0x7f110353;

  public static final int exposed_dropdown_menu_content_description=0x7f110354;

  public static final int fab_transformation_scrim_behavior=0x7f110355;

  public static final int fab_transformation_sheet_behavior=0x7f110356;

  public static final int family_short_number=0x7f110357;

  public static final int feed_back_hint=0x7f110358;

  public static final int fill_schedule_content=0x7f110359;

  public static final int got_it=0x7f11035a;

  public static final int group_creator=0x7f11035b;

  public static final int group_member=0x7f11035c;

  public static final int group_name=0x7f11035d;

  public static final int handle_now=0x7f11035e;

  public static final int headimage=0x7f11035f;

  public static final int hide_bottom_view_on_scroll_behavior=0x7f110360;

  public static final int hint=0x7f110361;

  /**
   * First of 30 hms_ entries, 0x362 through 0x37f, with the prefix used as it stands. hms_abort
   * comes before hms_abort_message by the prefix rule.
   */
  public static final int hms_abort=0x7f110362;

  public static final int hms_abort_message=0x7f110363;

  public static final int hms_base_google=0x7f110364;

  public static final int hms_base_vmall=0x7f110365;

  public static final int hms_bindfaildlg_message=0x7f110366;

  public static final int hms_bindfaildlg_title=0x7f110367;

  public static final int hms_cancel=0x7f110368;

  public static final int hms_check_failure=0x7f110369;

  public static final int hms_check_no_update=0x7f11036a;

  public static final int hms_checking=0x7f11036b;

  public static final int hms_confirm=0x7f11036c;

  public static final int hms_download_failure=0x7f11036d;

  public static final int hms_download_no_space=0x7f11036e;

  public static final int hms_download_retry=0x7f11036f;

  public static final int hms_downloading=0x7f110370;

  public static final int hms_downloading_loading=0x7f110371;

  public static final int hms_downloading_new=0x7f110372;

  public static final int hms_gamebox_name=0x7f110373;

  public static final int hms_install=0x7f110374;

  public static final int hms_install_message=0x7f110375;

  public static final int hms_push_channel=0x7f110376;

  public static final int hms_push_google=0x7f110377;

  public static final int hms_push_vmall=0x7f110378;

  public static final int hms_retry=0x7f110379;

  public static final int hms_update=0x7f11037a;

  public static final int hms_update_continue=0x7f11037b;

  public static final int hms_update_message=0x7f11037c;

  public static final int hms_update_message_new=0x7f11037d;

  public static final int hms_update_nettype=0x7f11037e;

  public static final int hms_update_title=0x7f11037f;

  public static final int hour=0x7f110380;

  public static final int icon_content_description=0x7f110381;

  public static final int image_cache_dictionary_create_failed=0x7f110382;

  public static final int imei_code=0x7f110383;

  /**
   * The four jg_channel_name_p_ suffixes, default, high, low and min, sort by spelling to 0x384
   * through 0x387. Comparing these ids numerically gives alphabetical order and says nothing about
   * any level the words might name.
   */
  public static final int jg_channel_name_p_default=0x7f110384;

  public static final int jg_channel_name_p_high=0x7f110385;

  public static final int jg_channel_name_p_low=0x7f110386;

  public static final int jg_channel_name_p_min=0x7f110387;

  public static final int kg=0x7f110388;

  public static final int load_end=0x7f110389;

  public static final int load_failed=0x7f11038a;

  public static final int loading=0x7f11038b;

  public static final int login_privacy_policy=0x7f11038c;

  public static final int man=0x7f11038d;

  public static final int mark_all_msg_as_read=0x7f11038e;

  public static final int minute=0x7f11038f;

  public static final int modify_password_success=0x7f110390;

  public static final int monitor_call_hint=0x7f110391;

  public static final int monitor_number_cannot_above_5=0x7f110392;

  public static final int month=0x7f110393;

  /**
   * First of 32 mtrl_ entries, spanning 0x394 to 0x3b3. The prefix is used as it stands, and the
   * entries sit in the same single sequence as every other name.
   */
  public static final int mtrl_badge_numberless_content_description=0x7f110394;

  public static final int mtrl_chip_close_icon_content_description=0x7f110395;

  public static final int mtrl_exceed_max_badge_number_suffix=0x7f110396;

  public static final int mtrl_picker_a11y_next_month=0x7f110397;

  public static final int mtrl_picker_a11y_prev_month=0x7f110398;

  public static final int mtrl_picker_announce_current_selection=0x7f110399;

  public static final int mtrl_picker_cancel=0x7f11039a;

  public static final int mtrl_picker_confirm=0x7f11039b;

  public static final int mtrl_picker_date_format=0x7f11039c;

  public static final int mtrl_picker_date_format_without_year=0x7f11039d;

  public static final int mtrl_picker_date_header_selected=0x7f11039e;

  public static final int mtrl_picker_date_header_title=0x7f11039f;

  public static final int mtrl_picker_date_header_unselected=0x7f1103a0;

  public static final int mtrl_picker_day_of_week_column_header=0x7f1103a1;

  public static final int mtrl_picker_invalid_format=0x7f1103a2;

  public static final int mtrl_picker_invalid_range=0x7f1103a3;

  public static final int mtrl_picker_navigate_to_year_description=0x7f1103a4;

  public static final int mtrl_picker_out_of_range=0x7f1103a5;

  public static final int mtrl_picker_range_header_only_end_selected=0x7f1103a6;

  public static final int mtrl_picker_range_header_only_start_selected=0x7f1103a7;

  public static final int mtrl_picker_range_header_selected=0x7f1103a8;

  public static final int mtrl_picker_range_header_title=0x7f1103a9;

  public static final int mtrl_picker_range_header_unselected=0x7f1103aa;

  public static final int mtrl_picker_save=0x7f1103ab;

  public static final int mtrl_picker_text_input_date_format=0x7f1103ac;

  public static final int mtrl_picker_text_input_date_hint=0x7f1103ad;

  public static final int mtrl_picker_text_input_date_range_end_hint=0x7f1103ae;

  public static final int mtrl_picker_text_input_date_range_start_hint=0x7f1103af;

  public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f1103b0;

  public static final int mtrl_picker_toggle_to_day_selection=0x7f1103b1;

  public static final int mtrl_picker_toggle_to_text_input_mode=0x7f1103b2;

  public static final int mtrl_picker_toggle_to_year_selection=0x7f1103b3;

  public static final int multi_number_hint=0x7f1103b4;

  public static final int multi_number_intro=0x7f1103b5;

  public static final int name=0x7f1103b6;

  public static final int network_unavailable_tip=0x7f1103b7;

  /**
   * The no_ entries, no_data through no_result_found, take 0x3b8 to 0x3bd. normal_call_hint
   * follows at 0x3be because after the shared "no", '_' sorts below 'r'.
   */
  public static final int no_data=0x7f1103b8;

  public static final int no_disturb=0x7f1103b9;

  public static final int no_network=0x7f1103ba;

  public static final int no_network_tip=0x7f1103bb;

  public static final int no_network_view_hint=0x7f1103bc;

  public static final int no_result_found=0x7f1103bd;

  public static final int normal_call_hint=0x7f1103be;

  public static final int normal_number_full_hint=0x7f1103bf;

  public static final int not_agree=0x7f1103c0;

  public static final int not_support_blank_msg=0x7f1103c1;

  public static final int not_support_msg_type=0x7f1103c2;

  public static final int on_off_switch=0x7f1103c3;

  public static final int one_card_multi_phone_number=0x7f1103c4;

  /**
   * pass (0x3c5) comes before the password_ entries (0x3c6 to 0x3ca) because it is their prefix.
   * The path_password_ entries follow from 0x3cb, since after "pa", 's' sorts before 't'.
   */
  public static final int pass=0x7f1103c5;

  public static final int password_cannot_be_empty=0x7f1103c6;

  public static final int password_must_be_english_number=0x7f1103c7;

  public static final int password_must_within_8_16=0x7f1103c8;

  public static final int password_toggle_content_description=0x7f1103c9;

  public static final int password_two_not_match=0x7f1103ca;

  public static final int path_password_eye=0x7f1103cb;

  public static final int path_password_eye_mask_strike_through=0x7f1103cc;

  public static final int path_password_eye_mask_visible=0x7f1103cd;

  public static final int path_password_strike_through=0x7f1103ce;

  public static final int phone_code=0x7f1103cf;

  public static final int phone_number=0x7f1103d0;

  public static final int phone_number_cannot_be_empty=0x7f1103d1;

  public static final int phone_number_hint=0x7f1103d2;

  public static final int phone_number_must_be_number=0x7f1103d3;

  /**
   * The eight pickerview_ ids run from 0x3d4 to 0x3db in the order cancel, day, hours, minutes,
   * month, seconds, submit, year. The order is alphabetical, so minutes sits between hours and
   * month. An index worked out from the size of a time unit would not match these ids.
   */
  public static final int pickerview_cancel=0x7f1103d4;

  public static final int pickerview_day=0x7f1103d5;

  public static final int pickerview_hours=0x7f1103d6;

  public static final int pickerview_minutes=0x7f1103d7;

  public static final int pickerview_month=0x7f1103d8;

  public static final int pickerview_seconds=0x7f1103d9;

  public static final int pickerview_submit=0x7f1103da;

  public static final int pickerview_year=0x7f1103db;

  public static final int play_audio_fail=0x7f1103dc;

  public static final int please_choose_week=0x7f1103dd;

  public static final int policy_and_agreement=0x7f1103de;

  public static final int power_save_mode=0x7f1103df;

  public static final int press_and_talk=0x7f1103e0;

  public static final int privacy_policy=0x7f1103e1;

  /**
   * privacy_policy (0x3e1) comes before privacy_policy_message_1 (0x3e2) and
   * privacy_policy_message_2 (0x3e3). The shorter prefix sorts first, then digit '1' (0x31) sorts
   * before '2' (0x32).
   */
  public static final int privacy_policy_message_1=0x7f1103e2;

  public static final int privacy_policy_message_2=0x7f1103e3;

  public static final int push_cat_body=0x7f1103e4;

  public static final int push_cat_head=0x7f1103e5;

  public static final int qmui_tool_fixellipsize=0x7f1103e6;

  public static final int qrcode_init_camera_failed=0x7f1103e7;

  public static final int quick_switch_explain_auto_answer=0x7f1103e8;

  public static final int quick_switch_explain_disallow_shutdown=0x7f1103e9;

  public static final int quick_switch_explain_strange_call=0x7f1103ea;

  public static final int rationale_ask=0x7f1103eb;

  public static final int rationale_ask_again=0x7f1103ec;

  public static final int record_fail=0x7f1103ed;

  public static final int record_no_permission_hint=0x7f1103ee;

  public static final int record_too_long=0x7f1103ef;

  public static final int record_too_short=0x7f1103f0;

  public static final int refuse=0x7f1103f1;

  /**
   * repeat (0x3f2) sorts first by the prefix rule. repeat_mode (0x3f3) then comes before
   * repeat_schedule_must_set_weekday (0x3f4) because 'm' sorts before 's'.
   */
  public static final int repeat=0x7f1103f2;

  public static final int repeat_mode=0x7f1103f3;

  public static final int repeat_schedule_must_set_weekday=0x7f1103f4;

  public static final int reserve_power=0x7f1103f5;

  public static final int save=0x7f1103f6;

  public static final int schedule_cannot_before_now=0x7f1103f7;

  public static final int schedule_content_cannot_be_empty=0x7f1103f8;

  public static final int schedule_content_cannot_over_20=0x7f1103f9;

  public static final int search_hint=0x7f1103fa;

  public static final int search_menu_title=0x7f1103fb;

  public static final int select_country=0x7f1103fc;

  public static final int server_error_invalid_token=0x7f1103fd;

  public static final int set_classtime_fail=0x7f1103fe;

  public static final int shake=0x7f1103ff;

  public static final int short_number_hint=0x7f110400;

  public static final int short_number_intro=0x7f110401;

  /**
   * The sms_code_ entries occupy 0x402 to 0x404. cannot_be_empty comes before cannot_over_4
   * because after "cannot_", 'b' sorts before 'o'. must_be_number comes last because 'm' follows
   * 'c'.
   */
  public static final int sms_code_cannot_be_empty=0x7f110402;

  public static final int sms_code_cannot_over_4=0x7f110403;

  public static final int sms_code_must_be_number=0x7f110404;

  public static final int space_scrolling_view_behavior=0x7f110405;

  public static final int status_bar_notification_info_overflow=0x7f110406;

  public static final int str_call=0x7f110407;

  public static final int str_message=0x7f110408;

  public static final int strange_call=0x7f110409;

  /**
   * time (0x40a) comes before timing_switch_off (0x40b) and timing_switch_on (0x40c), since after
   * "tim", 'e' sorts below 'i'. off precedes on for the same reason as the abc_capital_ pair.
   */
  public static final int time=0x7f11040a;

  public static final int timing_switch_off=0x7f11040b;

  public static final int timing_switch_on=0x7f11040c;

  public static final int title=0x7f11040d;

  public static final int title_settings_dialog=0x7f11040e;

  public static final int tour_permission_hint=0x7f11040f;

  public static final int unknown=0x7f110410;

  /**
   * First of 24 upsdk_ entries, 0x411 through 0x428, used as they stand. upsdk_app_dl_installing
   * comes before upsdk_app_download_info_new because after the shared "upsdk_app_d", 'l' (0x6c) is
   * lower than 'o' (0x6f).
   */
  public static final int upsdk_app_dl_installing=0x7f110411;

  public static final int upsdk_app_download_info_new=0x7f110412;

  public static final int upsdk_app_size=0x7f110413;

  public static final int upsdk_app_version=0x7f110414;

  public static final int upsdk_cancel=0x7f110415;

  public static final int upsdk_checking_update_prompt=0x7f110416;

  public static final int upsdk_choice_update=0x7f110417;

  public static final int upsdk_connect_server_fail_prompt_toast=0x7f110418;

  public static final int upsdk_detail=0x7f110419;

  public static final int upsdk_getting_message_fail_prompt_toast=0x7f11041a;

  public static final int upsdk_install=0x7f11041b;

  public static final int upsdk_no_available_network_prompt_toast=0x7f11041c;

  public static final int upsdk_ota_app_name=0x7f11041d;

  public static final int upsdk_ota_cancel=0x7f11041e;

  public static final int upsdk_ota_force_cancel_new=0x7f11041f;

  public static final int upsdk_ota_notify_updatebtn=0x7f110420;

  public static final int upsdk_ota_title=0x7f110421;

  public static final int upsdk_storage_utils=0x7f110422;

  public static final int upsdk_store_url=0x7f110423;

  public static final int upsdk_third_app_dl_cancel_download_prompt_ex=0x7f110424;

  public static final int upsdk_third_app_dl_install_failed=0x7f110425;

  public static final int upsdk_third_app_dl_sure_cancel_download=0x7f110426;

  public static final int upsdk_update_check_no_new_version=0x7f110427;

  public static final int upsdk_updating=0x7f110428;

  /**
   * user_service_agreement takes 0x429 after the upsdk_ run because after the shared 'u', 'p'
   * sorts before 's'.
   */
  public static final int user_service_agreement=0x7f110429;

  public static final int volte_mode=0x7f11042a;

  public static final int watch_number=0x7f11042b;

  public static final int watch_wifi_switch=0x7f11042c;

  public static final int week=0x7f11042d;

  public static final int woman=0x7f11042e;

  /**
   * year is the last constant, at 0x42f: entry 1071, decimal 2131820544 + 1071 = 2131821615. That
   * gives 1072 string ids, numbered 0 through 1071. The 16-bit entry field allows indices up to
   * 0xffff, so the sequence has ample room before it could touch the type byte.
   */
  public static final int year=0x7f11042f;
}
