/*
 * Lets the user bring local template data up to date or download it again in full, then stores it
 * in the tempinfo and tempGroup tables for the current display language. initData sends the local
 * maximum Version to the server and shows the total and new counts. Clicking the update button or
 * the full download button calls downData, which swaps to the progress layout and then fetches
 * either from the server API or from a configured transmission source. Both paths end in saveData,
 * which writes the rows, rebuilds tempGroup and shows the completion button. The state shared
 * across these steps is the helper, tran, hasNewData and the hand used to queue every progress-bar
 * and layout change.
 */
package com.mh.jgdk.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.TempGroup;
import com.mh.jgdk.bean.TempModel;
import com.mh.jgdk.bean.TranConfigModel;
import com.mh.jgdk.bean.TranConfigModel_;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.jgdk.utils.TempInfoHelper;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.TranConfig;
import com.mh.utils.callbck.JsonCallback;
import com.mh.utils.http.OkUtil;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.SelectFun;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.utils.Zip;
import com.mh.utils.utils.transmission.AbsTran;
import com.mh.utils.utils.transmission.FileInfo;
import com.mh.utils.utils.transmission.TranDataInfo;
import com.mh.utils.utils.transmission.TranFactory;
import com.mh.utils.widget.CircleBarView;
import com.mh.utils.widget.Hand;
import com.mh.utils.widget.TextImageButton;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Screen that checks for, downloads and stores template data; views are bound in onCreate and
 * clicks arrive through onViewClick.
 */
public class DownLoadModelActivity extends BaseActivity
{

    /**
     * Opened in onCreate and closed in onDestroy. getMaxVersion and the full-download deletes go
     * through it; saveData opens a helper of its own.
     */
    TempInfoHelper helper;
    @BindView(R.id.llgx)
    LinearLayout llgx;
    @BindView(R.id.llcc)
    RelativeLayout llcc;
    @BindView(R.id.progress_circular)
    CircleBarView          progress_circular;
    @BindView(R.id.tvprocess)
    TextView               tvprocess;
    @BindView(R.id.tvMsg)
    TextView               tvMsg;
    @BindView(R.id.tvTit)
    TextView               tvTit;
    @BindView(R.id.tvpComplete)
    TextImageButton        tvpComplete;
    @BindView(R.id.tv_gxnew)
    TextImageButton        tvGxnew;
    @BindView(R.id.tv_AllDown)
    TextImageButton        tvAllDown;
    @BindView(R.id.tvDataLine)
    TextView tvDataLine;

    @Override
    public void initView()
    {
        // The update buttons start visible and the progress layout hidden; downData swaps the two,
        // and showUpdateButtons swaps them back.
        llcc.setVisibility(View.GONE);
        llgx.setVisibility(View.VISIBLE);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        tvDataLine.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    /**
     * The selected transmission config: set in onCreate, with a default record when no stored row
     * matches, and read again from the store in downData.
     */
    TranConfigModel tran = null;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // The helper is opened before super.onCreate so it is ready if the base class starts
        // loading data during creation. getMaxVersion and the full download's deletes go through
        // it, and onDestroy closes it.
        helper = new TempInfoHelper();
        helper.open();
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        {
            // The current transmission number selects the stored config; the data line menu
            // changes this number.
            String no = PublicInfo.getInstance().getCurTranNo();
            tran = MyApplication.getBoxStore().boxFor(TranConfigModel.class).query().equal(TranConfigModel_.No, no)
                    .build().findFirst();
            // The fallback has No "default", which downData routes to the server just like a
            // missing row.
            if (tran == null) {
                tran = new TranConfigModel();
                tran.setID(0L);
                tran.setEnName("default");
                tran.setName("默认");
                tran.setNo("default");
            }
        }
        String lang = LanguageUtil.getDisplayLangName();
        tvDataLine.setText(StringUtils.getLangRes(R.string.txtSelectTrunFormat, tran.getLangName(lang)));
    }
    /**
     * Body of GetVersionNum: count and newcount are both shown in tvMsg, and a newcount above 0
     * sets hasNewData.
     */
    public class CountInfo{
        public int count;
        public int newcount;
    }
    /**
     * Highest stored Version for the display language, sent as curversion by initData and passed
     * by the update button as the start version.
     */
    private int getMaxVersion(){
        Cursor cur = helper.query("select max(Version) from tempinfo where Lang='"+LanguageUtil.getDisplayLangName()+"'");

        // The aggregate query returns a single row, so the loop reads only that row and returns.
        // The final return 0 covers a cursor with no rows, and the cursor is closed on both paths.
        while (cur.moveToNext()) {
            int maxVersion = cur.getInt(0);
            cur.close();
            return maxVersion;
        }
        cur.close();
        return 0;
    }

    /**
     * False until initData's response arrives. downDataByTran reads it to choose between the
     * "wait" and "no data" messages.
     */
    boolean hasNewData = false;
    @Override
    public void initData()
    {
        // The count request carries the local maximum version.
        OkUtil.request("/api/UpdateTemplate/GetVersionNum?curversion="+getMaxVersion(), false, "", new JsonCallback<CountInfo>("获取模板信息") {
            @Override
            public CountInfo convertResponse(Response response) throws Throwable
            {
                return super.convertResponse(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<CountInfo> response)
            {
                hasNewData = response.body().newcount > 0;
                tvMsg.setText(StringUtils.getLangRes(R.string.txtTotalAndRequiredDownloadFormat, response.body().count+"", response.body().newcount+""));
            }
        });
    }
    /**
     * Starts a download that covers versions after lastVersion, where 0 means everything. The bar
     * is reset and moves toward 10 while the source is chosen.
     */
    private void downData(final int lastVersion){
        llgx.setVisibility(View.GONE);
        llcc.setVisibility(View.VISIBLE);
        progress_circular.clear();
        progress_circular.startAnimProgress(0, 20);
        progress_circular.setOnAnimProgressListener(new CircleBarView.OnAnimProgressListener() {
            @Override
            public void valueUpdate(int value) {
                tvprocess.setText(String.valueOf(value) + "%");
            }
        });
        hand.run(new Hand.Runnable(){
                     @Override
                     public void run(Hand hand, Object data) {
                         progress_circular.startAnimProgress(10, 30000);
                     }
        });
        // Reads the config again rather than reusing tran, so a source picked in the data line
        // menu since onCreate is the one used.
        String no = PublicInfo.getInstance().getCurTranNo();
        tran = MyApplication.getBoxStore().boxFor(TranConfigModel.class).query().equal(TranConfigModel_.No, no)
                .build().findFirst();
        if (tran == null || tran.getNo().equals("default")) {
            downDataByServer(lastVersion);
            return;
        }else{
            // The JSON round trip copies TranConfigModel into a TranConfig by matching field
            // names.
            AbsTran absTran = TranFactory.newInstance(StringUtils.fromJson(StringUtils.toJson(tran), TranConfig.class));
            downDataByTran(lastVersion, absTran);
        }
    }

    /**
     * Fetches the templates from the API. The bar moves to 20 on start, then 20 to 99 with
     * download progress, then to 99 on success before saveData runs.
     */
    private void downDataByServer(final int lastVersion) {
        OkUtil.request("/api/UpdateTemplate/GetVersionFile?curversion=" + lastVersion, false, "", new JsonCallback<List<TempModel>>() {
            @Override
            public void onStart(Request<List<TempModel>, ? extends Request> request)
            {
                super.onStart(request);
                hand.run(new Hand.Runnable(){
                             @Override
                             public void run(Hand hand, Object data) {
                                 progress_circular.startAnimProgress(20, 20000);
                             }
                         }
                );
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<List<TempModel>> response)
            {
                hand.run(new Hand.Runnable(){
                             @Override
                             public void run(Hand hand, Object data) {
                                 progress_circular.startAnimProgress(99, 5000);
                             }
                         }
                );
                List<TempModel> temps = response.body();
                saveData(temps);
            }

            @Override
            public void downloadProgress(final Progress progress) {

                super.downloadProgress(progress);

                hand.run(new Hand.Runnable(){
                             @Override
                             public void run(Hand hand, Object data) {
                                 // Maps download fraction onto 20..99. For example, a fraction of
                                 // 0.5 gives 20 + (int)(0.5 * 79) = 59.
                                 progress_circular.startAnimProgress(20 + (int)(progress.fraction * 79), 100);
                             }
                         }
                );
            }
        });
    }

    /**
     * Brings back the update buttons in place of the progress, on the UI thread.
     */
    private void showUpdateButtons() {
        hand.run(new Hand.Runnable() {
            @Override
            public void run(Hand hand, Object data) {
                llgx.setVisibility(View.VISIBLE);
                llcc.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on a background Task: lists the "tempdata" entries, picks a version range, streams that
     * file into memory, decompresses and parses it, then maps it into TempModel rows for saveData.
     */
    private void downDataByTran(final int lastVersion, final AbsTran absTran) {
        Task.run(new Runnable(){
            @Override
            public void run() {
                List<TranDataInfo> list = absTran.getList("tempdata");

                if (list == null) {
                    BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtNetworkException));
                    showUpdateButtons();
                    return;
                }

                final TranDataInfo info = Linq.load(list).where(new WhereFun<TranDataInfo>() {
                    @Override
                    protected boolean isMatch(TranDataInfo item) {
                        // Both bounds are inclusive, and firstOrDefault keeps the first match in
                        // list order. With entries [0,100] then [100,200], lastVersion 100 matches
                        // [0,100].
                        return item.Min <= lastVersion && lastVersion <= item.Max;
                    }
                }).firstOrDefault();
                // Nothing to fetch when no range covers lastVersion, or when lastVersion already
                // equals the range's Max. The exception is 0, so a full download still fetches a
                // range whose Max is 0. In the example above, lastVersion 100 stops here.
                if (info == null || (info.Max == lastVersion && lastVersion != 0)) {
                    showUpdateButtons();

                    // hasNewData tells "the server reported new rows, but no file covers them yet"
                    // apart from "nothing new".
                    if (hasNewData) {
                        BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtDataPreparedWait));
                    }
                    else {
                        BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtNoData));
                    }
                    return;
                }

                FileInfo fileInfo;
                LogHelper.v("infoaaaa", "read start All.json");
                fileInfo = absTran.getInputStream(info.FileName);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads in 10 KB chunks until read returns 0 or -1, so the whole compressed file
                // is held in bos.
                final byte [] buf  = new byte[1024 * 10];
                try {
                    int readCount = fileInfo.getStream().read(buf, 0, buf.length);
                    float lastFraction = 0f;
                    int total = 0;
                    while (readCount > 0) {
                        total += readCount;
                        bos.write(buf, 0, readCount);
                        // Fraction of info.Size read so far. For example, with Size 1,000,000 and
                        // 20,480 bytes read, fraction is about 0.0205 and the bar shows 10 +
                        // (int)(87 * 0.0205) = 11.
                        final float  fraction = (total * 1f / info.Size);
                        // Sends a bar update only after more than one percent of progress since
                        // the last one, or at exactly 1, so the number of UI posts stays small.
                        // The bar spans 10..97.
                        if (fraction - lastFraction > .01 || fraction == 1f) {
                            lastFraction = fraction;
                            hand.run(new Hand.Runnable() {
                                @Override
                                public void run(Hand hand, Object data) {
                                    progress_circular.startAnimProgress(10 + (int) (87 * fraction), 100);
                                }
                            });
                        }
                        LogHelper.v("infoaaaa", "" + fraction);
                        readCount = fileInfo.getStream().read(buf, 0, buf.length);
                    }
                    // The entire payload is decompressed at once and then decoded as UTF-8 JSON.
                    byte[] data = Zip.uncompress(bos.toByteArray());
                    final String json = new String(data, Charset.forName("UTF-8"));
                    // Errors while closing are ignored because the data is already in memory.
                    try {
                        bos.close();
                        fileInfo.getStream().close();
                        absTran.close();
                    }
                    catch (Exception e) {

                    }

                    // The anonymous TypeToken subclass keeps the generic list type that Gson needs
                    // to build TempModelSimple elements.
                    Type listType = new TypeToken<List<TempModelSimple>>() {
                    }.getType();
                    List<TempModelSimple> temps = StringUtils.fromJson(json, listType);
                    // index into the localized arrays: 1 for English, 0 otherwise
                    final int index;
                    switch (LanguageUtil.getDisplayLangName()) {
                        case "en":
                            index = 1;
                            break;
                        default:
                            index = 0;
                            break;
                    }
                    List<TempModel> tempList = Linq.load(temps).select(new SelectFun<TempModelSimple, TempModel>() {
                        @Override
                        protected TempModel select(TempModelSimple item) {
                            TempModel temp = new TempModel();
                            temp.ID = item.ID;
                            temp.Version = item.Version;
                            temp.IsDel = item.IsDel;
                            temp.GCode = item.GCode;

                            // Name, Category and Series must each hold an entry at index. A
                            // shorter array throws inside the select, the outer catch reports
                            // it, and nothing is saved.
                            temp.Name = item.Name[index];

                            temp.Category = item.Category[index];

                            temp.Series = item.Series[index];
                            return temp;
                        }
                    }).toList();
                    // saveData runs here on the background thread; its UI changes go through hand.
                    saveData(tempList);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // As for a failed listing, the layout goes back to the update buttons.
                    BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtReceiveDataFail));
                    showUpdateButtons();
                }
                LogHelper.v("infoaaaa", "read end All.json");
            }
        });
    }

    /**
     * Shared by every callback in this class to queue view changes.
     */
    Hand hand = new Hand();
    /**
     * Writes one tempinfo row per model, tagged with the display language, then rebuilds that
     * language's tempGroup rows and refreshes DataBackManager's template data. Called from both
     * download paths.
     */
    private void saveData(List<TempModel> temps) {
        // The download can outlive this screen, whose helper onDestroy closes, so the rows are
        // written through a helper of their own.
        TempInfoHelper helper = new TempInfoHelper();
        helper.open();
        ContentValues[] rcs = new ContentValues[temps.size()];
        for (int i = 0; i < temps.size(); i++) {
            TempModel temp = temps.get(i);
            ContentValues cv = new ContentValues();
            cv.put("ID", temp.ID);
            cv.put("Name", temp.Name);
            cv.put("Category", temp.Category);
            // Model is not in the download; it is derived from the name.
            cv.put("Model", TempGroup.getModelName(temp.Name));
            cv.put("Version", temp.Version);
            cv.put("GCode", temp.GCode);
            cv.put("Series", temp.Series);
            // A null IsDel is stored as false, so the row counts as not deleted in the grouping
            // below.
            cv.put("IsDel", temp.IsDel == null?false:temp.IsDel);
            cv.put("Lang", LanguageUtil.getDisplayLangName());

            rcs[i] = cv;
        }
        helper.replace("tempinfo", rcs);
        // Must run after the replace: tempGroup is cleared and refilled from tempinfo as one row
        // per distinct Category, Series and Model among rows not marked deleted.
        helper.exec("delete from tempGroup where Lang='"+LanguageUtil.getDisplayLangName()+"';");
        helper.exec("insert into tempGroup(Category,Series,Model,Lang) select Category,Series,Model,Lang from tempinfo where IsDel<>1 and Lang='"+LanguageUtil.getDisplayLangName()+"' group by Category,Series,Model,Lang");
        helper.close();
        // Runs after the helper is closed, so it sees the committed rows.
        DataBackManager.initTempData(true);
        hand.run(new Hand.Runnable(){
                     @Override
                     public void run(Hand hand, Object data) {
                         // Hides the title, shows the completion button and fills the bar to 100.
                         tvTit.setVisibility(View.INVISIBLE);
                         tvpComplete.setVisibility(View.VISIBLE);
                         progress_circular.startAnimProgress(100, 100);
                     }
                 }
        );


    }

    @Override
    public int intiLayout()
    {
        return R.layout.activity_downloadmode;
    }


    /**
     * Shape of each element in the transmission JSON. Name, Category and Series hold one entry per
     * language, and downDataByTran picks one by index.
     */
    public class TempModelSimple {

        public Long Version;

        public String GCode;

        public int ID;

        /// <summary>
        /// 名称
        /// </summary>
        public String[] Name;

        /// <summary>
        /// 类别
        /// </summary>
        public String[] Category;
        /// <summary>
        /// 系列
        /// </summary>
        public String[] Series;
        /// <summary>
        /// 是否删除
        /// </summary>
        public boolean IsDel;

    }

    /**
     * Routes the four bound clickable views; the ViewBinding class attaches this method to each of
     * them.
     */
    @OnClick({R.id.tv_gxnew, R.id.tv_AllDown, R.id.tvpComplete, R.id.tvDataLine})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gxnew:
                // Incremental update starting from the newest stored version.
                downData(getMaxVersion());
                break;
            case R.id.tv_AllDown:
                MyApplication.confirm(StringUtils.getLangRes(R.string.txtReDownloadDataConfirmTitle), StringUtils.getLangRes(R.string.txtReDownloadDataConfirmMsg), new BaseApplication.OnConfirmDialogInitListener() {
                    @Override
                    public void onInit(DialogInterface dialog) {
                    }

                    @Override
                    public void onOkClick(DialogInterface dialog, int id) {
                        // Both tables lose this language's rows before the download starts. They
                        // stay empty until saveData writes the new rows.
                        helper.exec("delete from tempinfo where Lang='"+LanguageUtil.getDisplayLangName()+"'");
                        helper.exec("delete from tempGroup  where Lang='"+LanguageUtil.getDisplayLangName()+"'");
                        downData(0);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog, int id) {
                    }
                });
                break;
            case R.id.tvpComplete:
                finish();
                break;
            case R.id.tvDataLine:
                // Every stored config, ordered by ID. An empty store gives a single default entry
                // matching the one built in onCreate.
                List<TranConfigModel> obList = MyApplication.getBoxStore().boxFor(TranConfigModel.class).query().order(TranConfigModel_.ID).build().find();
                if (obList == null || obList.size() == 0) {
                    obList = new ArrayList<>();
                    TranConfigModel ob0 = new TranConfigModel();
                    ob0.setID(0L);
                    ob0.setEnName("default");
                    ob0.setName("默认");
                    ob0.setNo("default");
                    obList.add(ob0);
                }
                final String lang = LanguageUtil.getDisplayLangName();
                ArrayList<DialogMenuItem> menu = new ArrayList<DialogMenuItem>();
                for (int i = 0; i < obList.size(); i++) {
                    // The menu position equals the index into tranConfigs, which the click handler
                    // relies on.
                    menu.add(new DialogMenuItem(obList.get(i).getLangName(lang), i));
                }
                final List<TranConfigModel> tranConfigs = obList;
                final ActionSheetDialog dialog = new ActionSheetDialog(this, menu, null);
                dialog.title(tvDataLine.getText() + "").titleTextSize_SP(14.5f).cancelText(StringUtils.getLangRes(R.string.txtCancel)).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The choice is saved to PublicInfo, and the next downData reads it. Only
                        // the label changes now.
                        TranConfigModel ob = tranConfigs.get(position);
                        PublicInfo.getInstance().setCurTranNo(ob.getNo());
                        PublicInfo.save();
                        tvDataLine.setText(StringUtils.getLangRes(R.string.txtSelectTrunFormat, ob.getLangName(lang)));
                        dialog.dismiss();
                    }
                });

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the activity's helper before the base teardown. A download still running uses
        // saveData's own helper.
        helper.close();
        super.onDestroy();
    }
}
