/*
 * Resolves data binding requests for the 44 layouts listed here. A layout resource id is turned
 * into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is then checked
 * against that layout's expected tag string, and the matching binding class is built. getLayoutId
 * works the other way, from a tag string back to a resource id through InnerLayoutIdLookup.
 * convertBrIdToString turns a numeric binding property id into its name through BrIdNames.
 * collectDependencies returns four further mappers, and any layout or tag unknown here gives null
 * or 0. The two layout tables must list the same layouts and tag strings, or the lookups in the
 * two directions disagree.
 */
package com.dalvono.merlin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.AboutBinding;
import app.binding.AboutListBindingImpl;
import app.binding.AboutTitleBindingImpl;
import app.binding.AlertDialogBindingImpl;
import app.binding.ActivityMainBinding;
import app.binding.ClockHeaderBindingImpl;
import app.binding.ColoredTextBinding;
import app.binding.DataManagementBinding;
import app.binding.DeviceListBinding;
import app.binding.DeviceSelectionBindingImpl;
import app.binding.DeviceStatusBinding;
import app.binding.EventMuteBindingImpl;
import app.binding.GaugesBinding;
import app.binding.InfoGuidelineBindingImpl;
import app.binding.ItemBinding;
import app.binding.ItemCardBinding;
// import app.binding.ItemDetailBinding; (waits in src/pending)
import app.binding.ListBinding;
import app.binding.MainActivityBindingImpl;
import app.binding.MainContentBinding;
import app.binding.MainPagerBinding;
import app.binding.ModuleItemBinding;
import app.binding.ProfileFragmentBinding;
import app.binding.ProfileHeaderBindingImpl;
import app.binding.ProfileItemBindingImpl;
import app.binding.ProfilesBinding;
import app.binding.RangeSeekBinding;
import app.binding.RangeSettingsBindingImpl;
import app.binding.RecyclerBindingImpl;
import app.binding.RecyclerListBindingImpl;
import app.binding.SessionCardBindingImpl;
import app.binding.SessionDetailBindingImpl;
import app.binding.SessionListBindingImpl;
import app.binding.SessionScreenshotBindingImpl;
import app.binding.SinglePointListBindingImpl;
import app.binding.SingleTextBindingImpl;
import app.binding.SoundSettingsBinding;
import app.binding.StepCountBindingImpl;
import app.binding.SwitchBinding;
import app.binding.TagItemBinding;
import app.binding.TextFieldBinding;
import app.binding.TitleProgressBindingImpl;
import app.binding.WaveformBindingImpl;
import app.binding.WheelPickerParamsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the data binding library. It answers four questions: which binding to build for a
 * view, which layout a tag string names, what a property id is called, and which other mappers
 * exist. Every method is a read-only lookup in tables filled once in static initializers, so calls
 * need no order and hold no per-instance state.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run from 1 to 44 with no gaps and no repeats. Starting at 1 matters:
   * getDataBinder reads 0 from INTERNAL_LAYOUT_ID_LOOKUP as "layout not handled here", so no
   * layout may be given 0. A new layout needs a fresh number, an entry in
   * INTERNAL_LAYOUT_ID_LOOKUP, a case in getDataBinder and a tag in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_APPBARMAIN = 2;

  private static final int LAYOUT_CONTENTMAIN = 3;

  private static final int LAYOUT_DIALOGLOADING = 4;

  private static final int LAYOUT_DIALOGNEWTAG = 5;

  private static final int LAYOUT_DIALOGWHITEALERT = 6;

  private static final int LAYOUT_FRAGMENTABOUT = 7;

  private static final int LAYOUT_FRAGMENTDATASETTINGS = 8;

  private static final int LAYOUT_FRAGMENTDEVICEINFO = 9;

  private static final int LAYOUT_FRAGMENTDEVICELIST = 10;

  private static final int LAYOUT_FRAGMENTDIALOGWHEELPICKER = 11;

  private static final int LAYOUT_FRAGMENTLIVEDATA = 12;

  private static final int LAYOUT_FRAGMENTMERLINDEVICESELECTION = 13;

  private static final int LAYOUT_FRAGMENTPARAMETERTHRESHOLDSETTING = 14;

  private static final int LAYOUT_FRAGMENTPROFILE = 15;

  private static final int LAYOUT_FRAGMENTPROFILELIST = 16;

  private static final int LAYOUT_FRAGMENTSCREENSHOTGENERATOR = 17;

  private static final int LAYOUT_FRAGMENTSESSIONDETAIL = 18;

  private static final int LAYOUT_FRAGMENTSESSIONDETAILTAB = 19;

  private static final int LAYOUT_FRAGMENTSESSIONLIST = 20;

  private static final int LAYOUT_FRAGMENTSESSIONTAGS = 21;

  private static final int LAYOUT_FRAGMENTSOUNDSETTINGS = 22;

  private static final int LAYOUT_FRAGMENTSUPPORT = 23;

  private static final int LAYOUT_FRAGMENTTAGLIST = 24;

  private static final int LAYOUT_FRAGMENTTRENDSETTING = 25;

  private static final int LAYOUT_FRAGMENTVISIBILITYSETTING = 26;

  private static final int LAYOUT_LAYOUTEXCEPTIONBANNER = 27;

  private static final int LAYOUT_LAYOUTSCREENSHOTGENERATOR = 28;

  private static final int LAYOUT_LAYOUTSESSIONDETAILPARAMETERSUMMARY = 29;

  private static final int LAYOUT_LAYOUTSESSIONLISTPARAMETER = 30;

  private static final int LAYOUT_LAYOUTSTEPCOUNTPARAMETER = 31;

  private static final int LAYOUT_LISTITEMABOUTDESCRIPTION = 32;

  private static final int LAYOUT_LISTITEMABOUTTITLE = 33;

  private static final int LAYOUT_LISTITEMBLEDEVICE = 34;

  private static final int LAYOUT_LISTITEMDEVICESELECTION = 35;

  private static final int LAYOUT_LISTITEMMERLINDEVICETYPE = 36;

  private static final int LAYOUT_LISTITEMPARAMETERABOUT = 37;

  private static final int LAYOUT_LISTITEMPROFILE = 38;

  private static final int LAYOUT_LISTITEMSESSION = 39;

  private static final int LAYOUT_LISTITEMTHRESHOLDSETTING = 40;

  private static final int LAYOUT_LISTITEMTRENDSETTING = 41;

  private static final int LAYOUT_LISTITEMVISIBILITYSWITCH = 42;

  private static final int LAYOUT_NAVHEADERMAIN = 43;

  private static final int LAYOUT_VIEWTITLESUBTITLECONTENT = 44;

  /**
   * Maps each resource id of a layout to its local number from the constants above. The
   * constructor argument 44 is only the starting capacity, matching today's entry count; more puts
   * would still work, because SparseIntArray grows as needed.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(44);

  static {
    // Each put pairs one layout resource with one constant, so each of the 44 local numbers
    // appears exactly once. A key put twice would keep only the later value and leave the earlier
    // constant unreachable from getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.app_bar_main, LAYOUT_APPBARMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.content_main, LAYOUT_CONTENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.dialog_new_tag, LAYOUT_DIALOGNEWTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.dialog_white_alert, LAYOUT_DIALOGWHITEALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_data_settings, LAYOUT_FRAGMENTDATASETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_device_info, LAYOUT_FRAGMENTDEVICEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_device_list, LAYOUT_FRAGMENTDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_dialog_wheel_picker, LAYOUT_FRAGMENTDIALOGWHEELPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_live_data, LAYOUT_FRAGMENTLIVEDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_merlin_device_selection, LAYOUT_FRAGMENTMERLINDEVICESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_parameter_threshold_setting, LAYOUT_FRAGMENTPARAMETERTHRESHOLDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_profile_list, LAYOUT_FRAGMENTPROFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_screenshot_generator, LAYOUT_FRAGMENTSCREENSHOTGENERATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_session_detail, LAYOUT_FRAGMENTSESSIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_session_detail_tab, LAYOUT_FRAGMENTSESSIONDETAILTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_session_list, LAYOUT_FRAGMENTSESSIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_session_tags, LAYOUT_FRAGMENTSESSIONTAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_sound_settings, LAYOUT_FRAGMENTSOUNDSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_support, LAYOUT_FRAGMENTSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_tag_list, LAYOUT_FRAGMENTTAGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_trend_setting, LAYOUT_FRAGMENTTRENDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.fragment_visibility_setting, LAYOUT_FRAGMENTVISIBILITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.layout_exception_banner, LAYOUT_LAYOUTEXCEPTIONBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.layout_screenshot_generator, LAYOUT_LAYOUTSCREENSHOTGENERATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.layout_session_detail_parameter_summary, LAYOUT_LAYOUTSESSIONDETAILPARAMETERSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.layout_session_list_parameter, LAYOUT_LAYOUTSESSIONLISTPARAMETER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.layout_step_count_parameter, LAYOUT_LAYOUTSTEPCOUNTPARAMETER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_about_description, LAYOUT_LISTITEMABOUTDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_about_title, LAYOUT_LISTITEMABOUTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_ble_device, LAYOUT_LISTITEMBLEDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_device_selection, LAYOUT_LISTITEMDEVICESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_merlin_device_type, LAYOUT_LISTITEMMERLINDEVICETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_parameter_about, LAYOUT_LISTITEMPARAMETERABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_profile, LAYOUT_LISTITEMPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_session, LAYOUT_LISTITEMSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_threshold_setting, LAYOUT_LISTITEMTHRESHOLDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_trend_setting, LAYOUT_LISTITEMTRENDSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.list_item_visibility_switch, LAYOUT_LISTITEMVISIBILITYSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.nav_header_main, LAYOUT_NAVHEADERMAIN);
    // This is the last of the 44 entries, and it is the only layout that the View[] overload of
    // getDataBinder also accepts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvono.merlin.consumer.R.layout.view_title_sub_title_content, LAYOUT_VIEWTITLESUBTITLECONTENT);
  }

  /**
   * Builds the binding for a single inflated root view. The resource id is turned into a local
   * number, the view's tag is checked, and the switch picks the binding class. The result is a new
   * binding for a known layout with the right tag, an exception for a known layout with a missing
   * or wrong tag, and null for any layout id not in the table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so a layout from another module
    // gives 0 here. For example, fragment_about gives 7, while an unlisted resource id gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive numbers are local layouts, which is why no constant uses 0. Anything else
    // skips straight to the final return null.
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so the null check below covers every case in one place.
      final Object tag = view.getTag();
      // A listed layout whose root carries no tag fails here with a RuntimeException, before any
      // tag string is compared.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, which is "layout/" plus the layout's resource
      // name plus "_0". The check uses "literal".equals(tag), so it matches only a String of that
      // exact value. A tag of any other type or text falls through to that case's
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        // For example, R.layout.activity_main maps to 1 here. A root tagged
        // "layout/activity_main_0" then yields a MainActivityBindingImpl, while a root tagged
        // "layout/content_main_0" throws, even though that tag is valid for case 3.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          // The message includes the tag that was received, and the tag is known to be non-null at
          // this point. Every case ends in a throw like this one, so no case falls through into
          // the next.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // The binding class for a layout is set only by these case bodies, not by any naming
        // pattern. app_bar_main builds ActivityMainBinding, while activity_main above builds
        // MainActivityBindingImpl. A rename must therefore be checked against this switch rather
        // than guessed from the names.
        case  LAYOUT_APPBARMAIN: {
          if ("layout/app_bar_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for app_bar_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTMAIN: {
          if ("layout/content_main_0".equals(tag)) {
            return new MainContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOADING: {
          if ("layout/dialog_loading_0".equals(tag)) {
            return new TitleProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNEWTAG: {
          if ("layout/dialog_new_tag_0".equals(tag)) {
            return new TextFieldBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_new_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWHITEALERT: {
          if ("layout/dialog_white_alert_0".equals(tag)) {
            return new AlertDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_white_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new AboutListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATASETTINGS: {
          if ("layout/fragment_data_settings_0".equals(tag)) {
            return new DataManagementBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICEINFO: {
          if ("layout/fragment_device_info_0".equals(tag)) {
            return new DeviceStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICELIST: {
          if ("layout/fragment_device_list_0".equals(tag)) {
            return new DeviceListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGWHEELPICKER: {
          if ("layout/fragment_dialog_wheel_picker_0".equals(tag)) {
            return new WheelPickerParamsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_wheel_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEDATA: {
          if ("layout/fragment_live_data_0".equals(tag)) {
            return new WaveformBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_data is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMERLINDEVICESELECTION: {
          if ("layout/fragment_merlin_device_selection_0".equals(tag)) {
            return new DeviceSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_merlin_device_selection is invalid. Received: " + tag);
        }
        // fragment_parameter_threshold_setting and fragment_trend_setting (case 25) build
        // different classes, RecyclerBindingImpl and RecyclerListBindingImpl. Each pairing must
        // stay as it is for code that casts the returned binding.
        case  LAYOUT_FRAGMENTPARAMETERTHRESHOLDSETTING: {
          if ("layout/fragment_parameter_threshold_setting_0".equals(tag)) {
            return new RecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_parameter_threshold_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new ProfileFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILELIST: {
          if ("layout/fragment_profile_list_0".equals(tag)) {
            return new ProfilesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCREENSHOTGENERATOR: {
          if ("layout/fragment_screenshot_generator_0".equals(tag)) {
            return new SessionScreenshotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_screenshot_generator is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSESSIONDETAIL: {
          if ("layout/fragment_session_detail_0".equals(tag)) {
            return new SessionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_session_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSESSIONDETAILTAB: {
          if ("layout/fragment_session_detail_tab_0".equals(tag)) {
            return new ClockHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_session_detail_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSESSIONLIST: {
          if ("layout/fragment_session_list_0".equals(tag)) {
            return new SessionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_session_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSESSIONTAGS: {
          if ("layout/fragment_session_tags_0".equals(tag)) {
            return new MainPagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_session_tags is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOUNDSETTINGS: {
          if ("layout/fragment_sound_settings_0".equals(tag)) {
            return new SoundSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sound_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUPPORT: {
          if ("layout/fragment_support_0".equals(tag)) {
            return new AboutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_support is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAGLIST: {
          if ("layout/fragment_tag_list_0".equals(tag)) {
            return new ListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tag_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRENDSETTING: {
          if ("layout/fragment_trend_setting_0".equals(tag)) {
            return new RecyclerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trend_setting is invalid. Received: " + tag);
        }
        // fragment_visibility_setting builds SinglePointListBindingImpl, whose name shares nothing
        // with the layout's name. The tag string remains the only link that is checked at run
        // time.
        case  LAYOUT_FRAGMENTVISIBILITYSETTING: {
          if ("layout/fragment_visibility_setting_0".equals(tag)) {
            return new SinglePointListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_visibility_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEXCEPTIONBANNER: {
          if ("layout/layout_exception_banner_0".equals(tag)) {
            return new EventMuteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_exception_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSCREENSHOTGENERATOR: {
          if ("layout/layout_screenshot_generator_0".equals(tag)) {
            return new TagItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_screenshot_generator is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSESSIONDETAILPARAMETERSUMMARY: {
          if ("layout/layout_session_detail_parameter_summary_0".equals(tag)) {
            return new GaugesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_session_detail_parameter_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSESSIONLISTPARAMETER: {
          if ("layout/layout_session_list_parameter_0".equals(tag)) {
            return new InfoGuidelineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_session_list_parameter is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTEPCOUNTPARAMETER: {
          if ("layout/layout_step_count_parameter_0".equals(tag)) {
            return new StepCountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_step_count_parameter is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMABOUTDESCRIPTION: {
          if ("layout/list_item_about_description_0".equals(tag)) {
            return new SingleTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_about_description is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMABOUTTITLE: {
          if ("layout/list_item_about_title_0".equals(tag)) {
            return new AboutTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_about_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMBLEDEVICE: {
          if ("layout/list_item_ble_device_0".equals(tag)) {
            // return new ItemDetailBinding(component, view); // waits in src/pending: until it is in, this layout ends in the exception below
          }
          throw new IllegalArgumentException("The tag for list_item_ble_device is invalid. Received: " + tag);
        }
        // list_item_device_selection and list_item_merlin_device_type (case 36) both come from
        // device lists, but they build different classes, ModuleItemBinding and ItemCardBinding.
        case  LAYOUT_LISTITEMDEVICESELECTION: {
          if ("layout/list_item_device_selection_0".equals(tag)) {
            return new ModuleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_device_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMERLINDEVICETYPE: {
          if ("layout/list_item_merlin_device_type_0".equals(tag)) {
            return new ItemCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_merlin_device_type is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPARAMETERABOUT: {
          if ("layout/list_item_parameter_about_0".equals(tag)) {
            return new ItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_parameter_about is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPROFILE: {
          if ("layout/list_item_profile_0".equals(tag)) {
            return new ProfileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSESSION: {
          if ("layout/list_item_session_0".equals(tag)) {
            return new SessionCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_session is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTHRESHOLDSETTING: {
          if ("layout/list_item_threshold_setting_0".equals(tag)) {
            return new RangeSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_threshold_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTRENDSETTING: {
          if ("layout/list_item_trend_setting_0".equals(tag)) {
            return new RangeSeekBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_trend_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMVISIBILITYSWITCH: {
          if ("layout/list_item_visibility_switch_0".equals(tag)) {
            return new SwitchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_visibility_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVHEADERMAIN: {
          if ("layout/nav_header_main_0".equals(tag)) {
            return new ProfileHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
        }
        // This layout is also handled by the View[] overload. Here the single root view is wrapped
        // in a one-element array, because ColoredTextBinding is built from a View[] in both paths.
        case  LAYOUT_VIEWTITLESUBTITLECONTENT: {
          if ("layout/view_title_sub_title_content_0".equals(tag)) {
            // The wrapped array holds only this view, so ColoredTextBinding sees exactly one root
            // here. The other overload may pass several.
            return new ColoredTextBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_title_sub_title_content is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout id is not local. Returning null, rather than throwing,
    // marks the layout as not handled by this mapper.
    return null;
  }

  /**
   * Reverse lookup from a tag string to a layout resource id, using InnerLayoutIdLookup. For
   * example, "layout/fragment_about_0" gives R.layout.fragment_about, while a null tag or a tag
   * not in the map gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null tag is handled here, so the map is never queried with null and a view without a tag
    // simply gives 0.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown key. The ternary turns that into 0 rather than
    // unboxing null, which would throw a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Builds a binding for a layout inflated into several root views. Only
   * view_title_sub_title_content is accepted. A null or empty array, an unlisted layout, or any
   * other listed layout all give null. A wrong or missing tag on the first view throws, as in the
   * single-view overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check must come before views[0] below, which would otherwise fail on a null or empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This uses the same lookup and the same "0 means not local" rule as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. Tags on any later views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has one case. The other 43 local layouts match nothing, skip the throw, and end
      // at return null.
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWTITLESUBTITLECONTENT: {
          if ("layout/view_title_sub_title_content_0".equals(tag)) {
            // The whole array is passed on, not just views[0], so the binding receives every root
            // view.
            return new ColoredTextBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for view_title_sub_title_content is invalid. Received: " + tag);
        }
      }
    }
    // This is reached for unlisted layouts and for listed layouts that have no multi-view case.
    return null;
  }

  /**
   * Returns the four mappers that this one depends on. Each call builds a new list holding new
   * instances, so callers may keep or change the result without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four adds below, so the list does not grow while it is filled.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalvono.android.ui.DataBinderMapperImpl());
    result.add(new com.dalvono.swallow.core.DataBinderMapperImpl());
    result.add(new com.dalvono.swallow.core.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a binding property id into its name through BrIdNames. For example, 84 gives "title" and
   * 0 gives "_all". An id outside 0 to 95 gives null, because SparseArray.get returns null for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call loads BrIdNames and runs its static block. Until then, the 96 names take no
    // memory.
    return BrIdNames.namesByBrId.get(localId);
  }

  /**
   * Holds the table from numeric binding property ids to property names. Ids are assigned here in
   * alphabetical order of name, from "_all" to "waveformSamplingRate".
   */
  public static class BrIdNames {
    /**
     * Holds 96 entries for ids 0 through 95 with no gaps. The constructor argument is only the
     * starting capacity, matching that count.
     */
    public static final SparseArray<String> namesByBrId = new SparseArray<String>(96);
    static {
      // Id 0 is "_all", the name that stands for every property at once. No other property may
      // reuse 0.
      namesByBrId.put(0, "_all");
      namesByBrId.put(1, "alarmPriority");
      namesByBrId.put(2, "alarmSuspenseDuration");
      namesByBrId.put(3, "alertLevel");
      namesByBrId.put(4, "alertValue");
      namesByBrId.put(5, "alpha");
      namesByBrId.put(6, "associatedVMDs");
      namesByBrId.put(7, "audibleAlarmStatus");
      namesByBrId.put(8, "audioEnabled");
      namesByBrId.put(9, "audioStream");
      namesByBrId.put(10, "authenticated");
      namesByBrId.put(11, "bindingSensorStatusViewModel");
      namesByBrId.put(12, "callRequestActive");
      namesByBrId.put(13, "callRequestTime");
      namesByBrId.put(14, "callerId");
      namesByBrId.put(15, "cameraAvailable");
      namesByBrId.put(16, "channelAlarmInfo");
      namesByBrId.put(17, "channelIDSet");
      namesByBrId.put(18, "color");
      namesByBrId.put(19, "conferenceAvailable");
      namesByBrId.put(20, "configurationViewModel");
      namesByBrId.put(21, "currentProfileId");
      namesByBrId.put(22, "descriptionResId");
      namesByBrId.put(23, "deviceAlarmInfo");
      namesByBrId.put(24, "deviceID");
      namesByBrId.put(25, "deviceLabel");
      namesByBrId.put(26, "deviceName");
      namesByBrId.put(27, "deviceSerialNumber");
      namesByBrId.put(28, "deviceUUID");
      namesByBrId.put(29, "dimensionText");
      namesByBrId.put(30, "displayMessage");
      namesByBrId.put(31, "domainUUID");
      namesByBrId.put(32, "exceptionBannerViewModel");
      namesByBrId.put(33, "exceptionDataSet");
      namesByBrId.put(34, "formattedHighLimitValue");
      namesByBrId.put(35, "formattedHighLimitValueText");
      namesByBrId.put(36, "formattedLowLimitValue");
      namesByBrId.put(37, "formattedLowLimitValueText");
      namesByBrId.put(38, "formattedValue");
      namesByBrId.put(39, "formattedValueText");
      namesByBrId.put(40, "inConference");
      namesByBrId.put(41, "inSurveillance");
      namesByBrId.put(42, "isAlarm");
      namesByBrId.put(43, "isAlert");
      namesByBrId.put(44, "isAudibleAlarm");
      namesByBrId.put(45, "isConnected");
      namesByBrId.put(46, "isMDS");
      namesByBrId.put(47, "isOnlyAlert");
      namesByBrId.put(48, "isSuspended");
      namesByBrId.put(49, "isVMD");
      namesByBrId.put(50, "localConnectionUri");
      namesByBrId.put(51, "locationUUID");
      namesByBrId.put(52, "locksSource");
      namesByBrId.put(53, "mainViewModel");
      namesByBrId.put(54, "mdsUUID");
      namesByBrId.put(55, "mediaSourceUUID");
      namesByBrId.put(56, "module");
      namesByBrId.put(57, "moduleID");
      namesByBrId.put(58, "parameter");
      namesByBrId.put(59, "parameterAverage");
      namesByBrId.put(60, "parameterIDSet");
      namesByBrId.put(61, "parameterSummary");
      namesByBrId.put(62, "parameterVisibilityViewModel");
      namesByBrId.put(63, "patientFirstName");
      namesByBrId.put(64, "patientLabel");
      namesByBrId.put(65, "patientLastName");
      namesByBrId.put(66, "patientMiddleName");
      namesByBrId.put(67, "patientRoomNumber");
      namesByBrId.put(68, "positionX");
      namesByBrId.put(69, "positionY");
      namesByBrId.put(70, "profile");
      namesByBrId.put(71, "profileListViewModel");
      namesByBrId.put(72, "profileViewModel");
      namesByBrId.put(73, "providesReverseStream");
      namesByBrId.put(74, "pulseOxMode");
      namesByBrId.put(75, "remoteConnectionUri");
      namesByBrId.put(76, "sensorSite");
      namesByBrId.put(77, "sessionListViewModel");
      namesByBrId.put(78, "sessionWithParameterAveragesAndTags");
      namesByBrId.put(79, "stringIDSet");
      namesByBrId.put(80, "stringValue");
      namesByBrId.put(81, "subTitle");
      namesByBrId.put(82, "surveillanceAvailable");
      namesByBrId.put(83, "timeout");
      namesByBrId.put(84, "title");
      namesByBrId.put(85, "totalNumberOfSlots");
      namesByBrId.put(86, "trendData");
      namesByBrId.put(87, "trendsVM");
      namesByBrId.put(88, "videoEnabled");
      namesByBrId.put(89, "videoOrientation");
      namesByBrId.put(90, "videoSize");
      namesByBrId.put(91, "videoStream");
      namesByBrId.put(92, "viewModel");
      namesByBrId.put(93, "waveformIDSet");
      namesByBrId.put(94, "waveformSample");
      namesByBrId.put(95, "waveformSamplingRate");
    }
  }

  /**
   * Holds the table from tag strings back to layout resource ids, read only by getLayoutId. Like
   * BrIdNames, it is a nested class with its own static block, so the map is built on first use
   * rather than when the outer class loads.
   */
  public static class InnerLayoutIdLookup {
    /**
     * This map holds the same 44 layouts as INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string rather
     * than by resource id. The starting capacity of 44 matches that count.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(44);
    static {
      // Each key here must equal, character for character, the string that the matching
      // getDataBinder case compares against. Otherwise getLayoutId and getDataBinder would
      // disagree about which tag belongs to which layout.
      sKeys.put("layout/activity_main_0", com.dalvono.merlin.consumer.R.layout.activity_main);
      sKeys.put("layout/app_bar_main_0", com.dalvono.merlin.consumer.R.layout.app_bar_main);
      sKeys.put("layout/content_main_0", com.dalvono.merlin.consumer.R.layout.content_main);
      sKeys.put("layout/dialog_loading_0", com.dalvono.merlin.consumer.R.layout.dialog_loading);
      sKeys.put("layout/dialog_new_tag_0", com.dalvono.merlin.consumer.R.layout.dialog_new_tag);
      sKeys.put("layout/dialog_white_alert_0", com.dalvono.merlin.consumer.R.layout.dialog_white_alert);
      sKeys.put("layout/fragment_about_0", com.dalvono.merlin.consumer.R.layout.fragment_about);
      sKeys.put("layout/fragment_data_settings_0", com.dalvono.merlin.consumer.R.layout.fragment_data_settings);
      sKeys.put("layout/fragment_device_info_0", com.dalvono.merlin.consumer.R.layout.fragment_device_info);
      sKeys.put("layout/fragment_device_list_0", com.dalvono.merlin.consumer.R.layout.fragment_device_list);
      sKeys.put("layout/fragment_dialog_wheel_picker_0", com.dalvono.merlin.consumer.R.layout.fragment_dialog_wheel_picker);
      sKeys.put("layout/fragment_live_data_0", com.dalvono.merlin.consumer.R.layout.fragment_live_data);
      sKeys.put("layout/fragment_merlin_device_selection_0", com.dalvono.merlin.consumer.R.layout.fragment_merlin_device_selection);
      sKeys.put("layout/fragment_parameter_threshold_setting_0", com.dalvono.merlin.consumer.R.layout.fragment_parameter_threshold_setting);
      sKeys.put("layout/fragment_profile_0", com.dalvono.merlin.consumer.R.layout.fragment_profile);
      sKeys.put("layout/fragment_profile_list_0", com.dalvono.merlin.consumer.R.layout.fragment_profile_list);
      sKeys.put("layout/fragment_screenshot_generator_0", com.dalvono.merlin.consumer.R.layout.fragment_screenshot_generator);
      sKeys.put("layout/fragment_session_detail_0", com.dalvono.merlin.consumer.R.layout.fragment_session_detail);
      sKeys.put("layout/fragment_session_detail_tab_0", com.dalvono.merlin.consumer.R.layout.fragment_session_detail_tab);
      sKeys.put("layout/fragment_session_list_0", com.dalvono.merlin.consumer.R.layout.fragment_session_list);
      sKeys.put("layout/fragment_session_tags_0", com.dalvono.merlin.consumer.R.layout.fragment_session_tags);
      sKeys.put("layout/fragment_sound_settings_0", com.dalvono.merlin.consumer.R.layout.fragment_sound_settings);
      sKeys.put("layout/fragment_support_0", com.dalvono.merlin.consumer.R.layout.fragment_support);
      sKeys.put("layout/fragment_tag_list_0", com.dalvono.merlin.consumer.R.layout.fragment_tag_list);
      sKeys.put("layout/fragment_trend_setting_0", com.dalvono.merlin.consumer.R.layout.fragment_trend_setting);
      sKeys.put("layout/fragment_visibility_setting_0", com.dalvono.merlin.consumer.R.layout.fragment_visibility_setting);
      sKeys.put("layout/layout_exception_banner_0", com.dalvono.merlin.consumer.R.layout.layout_exception_banner);
      sKeys.put("layout/layout_screenshot_generator_0", com.dalvono.merlin.consumer.R.layout.layout_screenshot_generator);
      sKeys.put("layout/layout_session_detail_parameter_summary_0", com.dalvono.merlin.consumer.R.layout.layout_session_detail_parameter_summary);
      sKeys.put("layout/layout_session_list_parameter_0", com.dalvono.merlin.consumer.R.layout.layout_session_list_parameter);
      sKeys.put("layout/layout_step_count_parameter_0", com.dalvono.merlin.consumer.R.layout.layout_step_count_parameter);
      sKeys.put("layout/list_item_about_description_0", com.dalvono.merlin.consumer.R.layout.list_item_about_description);
      sKeys.put("layout/list_item_about_title_0", com.dalvono.merlin.consumer.R.layout.list_item_about_title);
      sKeys.put("layout/list_item_ble_device_0", com.dalvono.merlin.consumer.R.layout.list_item_ble_device);
      sKeys.put("layout/list_item_device_selection_0", com.dalvono.merlin.consumer.R.layout.list_item_device_selection);
      sKeys.put("layout/list_item_merlin_device_type_0", com.dalvono.merlin.consumer.R.layout.list_item_merlin_device_type);
      sKeys.put("layout/list_item_parameter_about_0", com.dalvono.merlin.consumer.R.layout.list_item_parameter_about);
      sKeys.put("layout/list_item_profile_0", com.dalvono.merlin.consumer.R.layout.list_item_profile);
      sKeys.put("layout/list_item_session_0", com.dalvono.merlin.consumer.R.layout.list_item_session);
      sKeys.put("layout/list_item_threshold_setting_0", com.dalvono.merlin.consumer.R.layout.list_item_threshold_setting);
      sKeys.put("layout/list_item_trend_setting_0", com.dalvono.merlin.consumer.R.layout.list_item_trend_setting);
      sKeys.put("layout/list_item_visibility_switch_0", com.dalvono.merlin.consumer.R.layout.list_item_visibility_switch);
      sKeys.put("layout/nav_header_main_0", com.dalvono.merlin.consumer.R.layout.nav_header_main);
      // This entry's key is accepted by both getDataBinder overloads, so getLayoutId's result for
      // it can drive either the single-view or the multi-view path.
      sKeys.put("layout/view_title_sub_title_content_0", com.dalvono.merlin.consumer.R.layout.view_title_sub_title_content);
    }
  }
}
