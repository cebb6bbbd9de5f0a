package com.telvivik.broadsoftcontacts;


public final class R {
    public static final class attr {
    }
    public static final class array {
        public static final int ldap_error=0x7f040002;
        public static final int netphonebook_ldap_authenticates=0x7f040001;
        public static final int netphoonebook_protocal_type=0x7f040000;
    }
    public static final class color {
        public static final int background_color=0x7f050000;
        public static final int background_title=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060014;
        public static final int call_detail_button_spacing=0x7f06000e;
        public static final int call_detail_contact_name_margin=0x7f06000d;
        public static final int call_log_call_action_height=0x7f060005;
        public static final int call_log_call_action_size=0x7f060003;
        public static final int call_log_call_action_width=0x7f060004;
        public static final int call_log_icon_margin=0x7f060006;
        public static final int call_log_indent_margin=0x7f06000a;
        public static final int call_log_inner_margin=0x7f060007;
        public static final int call_log_outer_margin=0x7f060008;
        public static final int call_log_outer_margin_lr=0x7f060009;
        public static final int call_log_list_contact_photo_size=0x7f06000c;
        public static final int call_log_list_item_height=0x7f06000b;
        public static final int contact_list_height=0x7f060001;
        public static final int contacts_inner_margin=0x7f060000;
        public static final int image_width=0x7f060011;
        public static final int list_section_divider_min_height=0x7f06000f;
        public static final int min_Height=0x7f060010;
        public static final int tab_delete_textSize=0x7f060013;
        public static final int tab_title_textSize=0x7f060002;
        public static final int titleText=0x7f060012;
    }
    public static final class drawable {
        public static final int cancel_button_sigle_press=0x7f020000;
        public static final int cancel_button_single=0x7f020001;
        public static final int checkable_background=0x7f020002;
        public static final int checkable_background_detail_icon=0x7f020003;
        public static final int checkable_button_background=0x7f020004;
        public static final int detail_icon_focus=0x7f020005;
        public static final int drawable_expand_close=0x7f020006;
        public static final int drawable_expand_open=0x7f020007;
        public static final int expander_floder=0x7f020008;
        public static final int ic_ab_search_holo_dark=0x7f020009;
        public static final int ic_divider_dashed_holo_dark=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int icon_back=0x7f02000c;
        public static final int icon_bottom=0x7f02000d;
        public static final int icon_call=0x7f02000e;
        public static final int icon_detail=0x7f02000f;
        public static final int icon_send_sms=0x7f020010;
        public static final int icon_top=0x7f020011;
        public static final int tab_bg1=0x7f020012;
        public static final int tab_btn_default_pressed=0x7f020013;
        public static final int tab_checkable_background1=0x7f020014;
        public static final int tab_checkable_background2=0x7f020015;
        public static final int tab_checkable_background3=0x7f020016;
        public static final int tab_checkable_background4=0x7f020017;
        public static final int tab_checkable_background5=0x7f020018;
        public static final int tab_checkable_background6=0x7f020019;
    }
    public static final class id {
        public static final int add_to_blacklist=0x7f0b000f;
        public static final int add_to_callbarring=0x7f0b0011;
        public static final int add_to_whitelist=0x7f0b0010;
        public static final int catalog=0x7f0b0002;
        public static final int contacts=0x7f0b0000;
        public static final int primary_action_view=0x7f0b0001;
        public static final int tab_pager=0x7f0b000e;
        public static final int titleLayout=0x7f0b000d;
        public static final int listViewCall=0x7f0b0003;
        public static final int detail_title=0x7f0b0008;
        public static final int detail_message=0x7f0b0009;
        public static final int expandableListView=0x7f0b000a;
        public static final int label_name=0x7f0b000c;
        public static final int group_name=0x7f0b000b;
        public static final int reback=0x7f0b0007;
        public static final int name=0x7f0b0004;
        public static final int number=0x7f0b0005;
        public static final int secondary_action_icon=0x7f0b0006;
    }
    public static final class integer {
        public static final int call_log_contact_background_sizer_layout_weight=0x7f070001;
        public static final int call_log_contact_background_sizer_weight_sum=0x7f070000;
    }
    public static final class layout {
        public static final int contacts=0x7f030000;
        public static final int contacts_adapter=0x7f030001;
        public static final int detail_message=0x7f030002;
        public static final int detail_message_adapter=0x7f030003;
        public static final int expandablelistview=0x7f030004;
        public static final int expandablelistview_group=0x7f030005;
        public static final int main_label_layout=0x7f030006;
        public static final int main_layout=0x7f030007;
    }
    public static final class menu {
        public static final int add_block_callbarring_select_menu=0x7f0a0000;
    }
    public static final class string {
        public static final int Custom_empty=0x7f080014;
        public static final int EnterpriceCommon_empty=0x7f080016;
        public static final int Enterprice_empty=0x7f080015;
        public static final int GroupCommon_empty=0x7f080018;
        public static final int Group_empty=0x7f080017;
        public static final int Person_empty=0x7f080013;
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int broadsoft_list_addtoblasklist_ok=0x7f080021;
        public static final int broadsoft_list_addtowhitelist_ok=0x7f080022;
        public static final int broadsoft_list_diaitem_addtoCallbarring=0x7f080027;
        public static final int broadsoft_list_diaitem_addtoblacklist=0x7f080025;
        public static final int broadsoft_list_diaitem_addtowhitelist=0x7f080026;
        public static final int broadsoft_list_isinblasklist=0x7f08001f;
        public static final int broadsoft_list_isinwhitelist=0x7f080020;
        public static final int callbarring_exit=0x7f080024;
        public static final int delete_cancel=0x7f08001a;
        public static final int delete_item=0x7f080019;
        public static final int delete_ok=0x7f08001b;
        public static final int detail_email=0x7f08000f;
        public static final int detail_extension=0x7f080010;
        public static final int detail_firstName=0x7f08000a;
        public static final int detail_hiranganaFirstName=0x7f08000c;
        public static final int detail_hiranganaLastName=0x7f08000d;
        public static final int detail_lastName=0x7f08000b;
        public static final int detail_name=0x7f080009;
        public static final int detail_number=0x7f08000e;
        public static final int groupmember_addok=0x7f080023;
        public static final int hello_world=0x7f080002;
        public static final int pregress_msg=0x7f080012;
        public static final int pregress_msg_wait=0x7f080011;
        public static final int tab_checkable_custom=0x7f080004;
        public static final int tab_checkable_enterprice=0x7f080005;
        public static final int tab_checkable_enterprice_common=0x7f080006;
        public static final int tab_checkable_group=0x7f080007;
        public static final int tab_checkable_group_common=0x7f080008;
        public static final int tab_checkable_personal=0x7f080003;
        public static final int url_server_error=0x7f08001e;
        public static final int url_user_empty=0x7f08001c;
        public static final int url_user_error=0x7f08001d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int textViewStyle=0x7f090002;
    }
}
