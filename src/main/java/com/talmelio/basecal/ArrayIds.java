/*
 * Holds int identifiers for array resources as public static final fields, one per array name, for
 * code that loads those arrays by id. Some fields get their value in the declaration and the rest
 * are blank finals set in the static block below. By Java rules only the inline ones are
 * compile-time constants, which callers copy into their own class files, so changing one of those
 * values needs the callers rebuilt as well.
 */
package com.talmelio.basecal;

/**
 * Holds only static members, so it serves purely as a namespace of ids.
 */
public final class ArrayIds {
  /**
   * Blank final: it has no value until the static initializer runs, and Java requires the static
   * block to assign it exactly once.
   */
  public static final int bd_holiday_type;
  public static final int bengali_digits = 2130903041;
  public static final int day_name_full;
  public static final int day_name_short;
  public static final int day_name_short_order;
  public static final int day_name_shortest;
  public static final int default_cities;
  public static final int eclipse_types;
  public static final int event_skip_ids;
  public static final int font_path_items;
  public static final int hijri_months;
  public static final int hl_bd;
  public static final int hl_ind;
  public static final int hl_trp;
  public static final int hl_wb;
  public static final int joglist;
  public static final int karan_names;
  public static final int month_subtitle;
  public static final int months;
  public static final int months_eng_assamese;
  public static final int months_eng_short = 2130903060;
  public static final int months_eng_short_only;
  public static final int months_real;
  public static final int nakshatra;
  public static final int pill_colors;
  public static final int pref_panjika_list_titles = 2130903065;
  public static final int pref_panjika_list_values;
  public static final int pref_text_color = 2130903067;
  public static final int pref_text_color_values = 2130903068;
  public static final int pref_text_size = 2130903069;
  public static final int pref_text_size_values = 2130903070;
  public static final int rashi;
  public static final int sangkranti_list;
  public static final int second_month_nums;
  public static final int second_month_text;
  public static final int secondary_months;
  public static final int shuvokormo_list;
  public static final int special_event_type;
  public static final int tithi_name;
  public static final int utility_action_mapping;
  public static final int utility_actions;
  public static final int utility_icons;
  public static final int ym_code = 2130903105;
  public static final int zones;
  
  static {
    // Each blank final declared above is assigned here exactly once, or the class would not
    // compile. The values here and the inline ones are all distinct, so each name maps to its own
    // array id.
    bd_holiday_type = 2130903040;
    day_name_full = 2130903042;
    day_name_short = 2130903043;
    day_name_short_order = 2130903044;
    day_name_shortest = 2130903045;
    default_cities = 2130903046;
    eclipse_types = 2130903047;
    event_skip_ids = 2130903048;
    font_path_items = 2130903049;
    hijri_months = 2130903050;
    hl_bd = 2130903051;
    hl_ind = 2130903052;
    hl_trp = 2130903053;
    hl_wb = 2130903054;
    joglist = 2130903055;
    karan_names = 2130903056;
    month_subtitle = 2130903057;
    months = 2130903058;
    months_eng_assamese = 2130903059;
    months_eng_short_only = 2130903061;
    months_real = 2130903062;
    nakshatra = 2130903063;
    pill_colors = 2130903064;
    pref_panjika_list_values = 2130903066;
    rashi = 2130903071;
    sangkranti_list = 2130903072;
    second_month_nums = 2130903073;
    second_month_text = 2130903074;
    secondary_months = 2130903076;
    shuvokormo_list = 2130903077;
    special_event_type = 2130903078;
    tithi_name = 2130903101;
    utility_action_mapping = 2130903102;
    utility_actions = 2130903103;
    utility_icons = 2130903104;
    zones = 2130903106;
  }
}
