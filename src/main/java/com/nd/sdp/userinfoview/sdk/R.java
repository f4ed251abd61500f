package com.nd.sdp.userinfoview.sdk;

import com.nd.sdp.imapp.fix.Hack;

public final class R {
  public R() {
    if(Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static final class drawable {
    public drawable() {
      if(Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    public static final int uivs_default_icon = 2130840898;
  }

  public static final class id {
    public id() {
      if(Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    public static final int uivs_lang_changed = 2131689502;

    public static final int uivs_query = 2131689503;

    public static final int uivs_update = 2131689504;
  }

  public static final class string {
    public string() {
      if(Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    public static final int uivs_error_after_process_name_empty = 2131234288;

    public static final int uivs_error_callback_can_not_be_null = 2131234289;

    public static final int uivs_error_component_can_not_be_empty = 2131234290;

    public static final int uivs_error_context_can_not_be_null = 2131234291;

    public static final int uivs_error_count_can_not_less_than_one = 2131234292;

    public static final int uivs_error_empty_group_request = 2131234293;

    public static final int uivs_error_empty_list = 2131234294;

    public static final int uivs_error_group_view_can_not_be_null = 2131234295;

    public static final int uivs_error_illegal_uid = 2131234296;

    public static final int uivs_error_inflater_can_not_be_null = 2131234297;

    public static final int uivs_error_insert_view_have_a_illegal_parent = 2131234298;

    public static final int uivs_error_invalid_color = 2131234299;
  }
}
