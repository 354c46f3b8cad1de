/*
 * Builds a header bar whose buttons open a search screen, an account screen or a drop-down menu.
 * The host activity is captured in onCreate and used by every click handler and by the popup, so
 * the handlers set up in onCreateView rely on that call having run first. The popup is built on
 * the first tap of the menu button, kept in a field and shown again at the same spot on later
 * taps. Choosing one of its rows opens the matching screen and dismisses the popup.
 */
package com.jalletro.mm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydero.android.gamemarket.R;
import com.cydero.android.gamemarket.SearchActivity;
import com.cydero.android.gamemarket.SettingActivity;
import com.cydero.android.gamemarket.act.AccountActivityV2;
import com.cydero.android.gamemarket.act.ManageActivityV2;
import com.cydero.android.gamemarket.util.ApplicationUtil;

public class HeaderBarFragment extends Fragment {
  /**
   * Host activity, set in onCreate and used for navigation, inflation and reading the display
   * size.
   */
  private Activity context;
  private LinearLayout ll;
  private ListView lv;
  private PopupWindow popupWindow;
  /**
   * Menu rows in order; the position switch in the item listener depends on this order, with index
   * 0 opening the manage screen and index 1 the settings screen.
   */
  private String[] titles = {"管理", "设置"};
  private ImageButton ibtnPop;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    context = getActivity();
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.f_header_bar, null);
    init(view);
    return view;
  }

  public void init(View view) {
    view.findViewById(R.id.ibtn_search).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ApplicationUtil.jumpToActivity(context, SearchActivity.class, null);
          }
        });

    ibtnPop = (ImageButton) view.findViewById(R.id.ibtn_pop);
    ibtnPop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPopupWindow();
      }
    });

    view.findViewById(R.id.ibtn_account).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ApplicationUtil.jumpToActivity(context, AccountActivityV2.class, null);
          }
        });
  }

  public void showPopupWindow() {
    // Vertical offset from the top of the root view, half again the button's bottom edge; e.g. a
    // bottom of 96 px gives 96 * 3 / 2 = 144 px. getBottom is measured within the button's parent
    // and is 0 before layout.
    int y = ibtnPop.getBottom() * 3 / 2;
    // Reuse path: the window, list and item listener from the first tap are shown again without
    // being rebuilt.
    if (popupWindow != null) {
      popupWindow.showAtLocation(ibtnPop.getRootView(), Gravity.RIGHT
          | Gravity.TOP, 0, y);
    } else {
      ll = (LinearLayout) LayoutInflater.from(context).inflate(
          R.layout.pop_list, null);
      lv = (ListView) ll.findViewById(R.id.lv);
      lv.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_item, R.id.tv,
          titles));
      popupWindow = new PopupWindow(context);
      // One fifth of the display width, e.g. a 1080 px wide display gives 216 px; the height
      // follows the list's content.
      popupWindow.setWidth(context.getWindowManager().getDefaultDisplay()
          .getWidth() / 5);
      popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      popupWindow.setTouchable(true);
      // Outside touches reach the window so a tap elsewhere can close it, and focus lets it take
      // key events such as back.
      popupWindow.setOutsideTouchable(true);
      popupWindow.setFocusable(true);
      popupWindow.setContentView(ll);
      popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
          com.example.unipay_sdk.R.drawable.ic_launcher));
      popupWindow.showAtLocation(ibtnPop.getRootView(), Gravity.RIGHT
          | Gravity.TOP, 0, y);

      // Attached only when the window is first built; any position other than 0 or 1 just closes
      // the menu.
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
          switch (position) {
            case 0:
              ApplicationUtil.jumpToActivity(context, ManageActivityV2.class, null);
              break;
            case 1:
              ApplicationUtil.jumpToActivity(context, SettingActivity.class, null);
              break;
            default:
              break;
          }
          // Runs after every row, matched or not, so the menu does not stay over the screen that
          // was opened.
          popupWindow.dismiss();
        }
      });
    }
  }
}
