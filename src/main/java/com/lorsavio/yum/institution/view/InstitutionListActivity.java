package com.lorsavio.yum.institution.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.common.event.MenuUnreadEvent;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.mvvm.view.BaseStatusActivity;
import com.lorsavio.lib.tool.util.FileIntentUtil;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.yum.institution.model.InstitutionFileInfo;
import com.lorsavio.yum.institution.model.InstitutionInfo;
import com.lorsavio.yum.institution.viewmodel.InstitutionListViewModel;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 制度清单查看页面
 */
public class InstitutionListActivity extends BaseStatusActivity<InstitutionListViewModel> {

    private com.zhy.adapter.recyclerview.CommonAdapter<InstitutionInfo> adapter;
    private View emptyView;
    /**
     * 展开卡片Code集合
     */
    private Set<String> expandedCodes = new HashSet<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsavio.yum.R.layout.yum_activity_institution_list);
        // initView must run first because the observers registered next use adapter and emptyView,
        // which initView assigns.
        initView();
        observeViewModel();
        getViewModel().refresh(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Editing is set to true on every resume. While it is true, header clicks are ignored and
        // updateShrinkView hides the toggle and keeps the content visible.
        getViewModel().setEditing(true);
    }

    @Override
    @NotNull
    public InstitutionListViewModel createViewModel() {
        // The provider is scoped to this activity, so the same view model instance is returned
        // after a configuration change.
        return new ViewModelProvider(this).get(InstitutionListViewModel.class);
    }

    private void initView() {
        // 标题栏
        TopBar topBar = findViewById(com.lorsavio.workflow.R.id.topBar);
        // 制度清单
        RecyclerView recyclerView = findViewById(com.lorsavio.lib.main.R.id.recyclerView);
        // 搜索栏
        SearchLayoutView searchView = findViewById(com.lorsavio.lib.core.R.id.searchView);
        emptyView = findViewById(com.lorsavio.yum.R.id.emptyView);

        searchView.setHint("搜索制度名称、制度编码、主导部门");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });
        searchView.setOnSearchListener(new SearchLayoutView.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                getViewModel().search(key);
            }
        });
        recyclerView.setAdapter(adapter = new com.zhy.adapter.recyclerview.CommonAdapter<InstitutionInfo>(this, com.lorsavio.yum.R.layout.yum_item_institution_list) {
            @Override
            protected void convert(ViewHolder holder, InstitutionInfo data, int position) {
                bindInstitutionItem(holder, data, position);
            }
        });
    }

    /**
     * 判断制度下的附件是否全部已读
     *
     * @param data 制度数据
     * @return true-全部已读，false部分未读
     */
    private boolean isAllFilesRead(InstitutionInfo data) {
        // An empty file list returns true, so a card with no attachments never shows the unread
        // icon. Only readflag 0 counts as unread here.
        for (InstitutionFileInfo file : data.getFiles()) {
            if (file.getReadflag() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 绑定制度数据
     *
     * @param holder   视图管理器
     * @param data     制度数据
     * @param position 位置
     */
    private void bindInstitutionItem(ViewHolder holder, InstitutionInfo data, int position) {
        // 部门标题布局
        View deptLayout = holder.getView(com.lorsavio.yum.R.id.deptLayout);
        // 部门标题
        TextView deptNameView = holder.getView(com.lorsavio.yum.R.id.deptNameView);
        // 收起/展开文案
        TextView shrinkView = holder.getView(com.lorsavio.yum.R.id.shrinkView);
        // 收起/展开图标
        ImageView shrinkIcon = holder.getView(com.lorsavio.yum.R.id.shrinkIcon);
        // 部门标题下分割线
        View dividerView = holder.getView(com.lorsavio.yum.R.id.dividerView);
        // 制度内容布局
        View institutionLayout = holder.getView(com.lorsavio.yum.R.id.institutionLayout);
        // 制度名称
        TextView institutionNameView = holder.getView(com.lorsavio.yum.R.id.institutionNameView);
        // 制度备注
        TextView institutionRemarkView = holder.getView(com.lorsavio.yum.R.id.institutionRemarkView);
        // 未读图标
        View unreadIcon = holder.getView(com.lorsavio.yum.R.id.unreadIcon);
        // 反馈意见按钮
        View feedbackButton = holder.getView(com.lorsavio.yum.R.id.btn2);
        // 制度分割线
        View lineDivider = holder.getView(com.lorsavio.yum.R.id.dividerView2);
        // 卡片底部分割线
        View bottomDivider = holder.getView(com.lorsavio.yum.R.id.dividerView3);
        // 附件收起/展开图标布局
        View attachShrinkIconLayout = holder.getView(com.lorsavio.yum.R.id.attachShrinkIconLayout);
        // 附件收起/展开图标
        ImageView attachShrinkIcon = holder.getView(com.lorsavio.yum.R.id.attachShrinkIcon);
        // 附件视图
        RecyclerView attachListView = holder.getView(com.lorsavio.yum.R.id.attachListView);

        String dept = data.getDept();
        String remark = data.getRemark();
        // Both branches set text and visibility because the row view is reused. Leaving either out
        // would show the previous row's remark.
        if (TextUtils.isEmpty(remark)) {
            institutionRemarkView.setVisibility(View.GONE);
            institutionRemarkView.setText("");
        } else {
            institutionRemarkView.setVisibility(View.VISIBLE);
            institutionRemarkView.setText("备注: " + remark);
        }

        deptNameView.setText(dept);
        institutionNameView.setText(data.getCode() + " " + data.getName());

        // 当且仅当卡片下的所有文件都阅读了该卡片才不显示未读图标
        if (isAllFilesRead(data)) {
            unreadIcon.setVisibility(View.GONE);
        } else {
            unreadIcon.setVisibility(View.VISIBLE);
        }

        // 第一项显示部门标题和部门标题下分隔线
        if (position == 0) {
            // 第一条
            deptLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            updateShrinkView(data, shrinkView, shrinkIcon, institutionLayout);
        } else {
            // Headers assume each department's items are contiguous in the list. A department
            // split by another one gets a second header. Rows that continue a department always
            // show their content, so the collapse state is read only on header rows.
            InstitutionInfo preData = adapter.getDatas().get(position - 1);
            if (dept.equals(preData.getDept())) {
                // 不是第一条并且部门与上一条一样，不显示部门标题和部门标题下分隔线
                deptLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                institutionLayout.setVisibility(View.VISIBLE);
            } else {
                // 不是第一条并且部门与上一条不一样，显示部门标题和部门标题下分隔线
                deptLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                updateShrinkView(data, shrinkView, shrinkIcon, institutionLayout);
            }
        }
        // The last row, or a change of department on the next row, closes the card with
        // bottomDivider. lineDivider only separates items inside one department.
        if (position == adapter.getDatas().size() - 1) {
            // 末尾条，制度之间分隔线不显示，卡片分割线显示
            lineDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            // 判断下一条数据与当前数据的部门是否一样
            InstitutionInfo nextData = adapter.getDatas().get(position + 1);
            if (dept.equals(nextData.getDept())) {
                // 部门一样的话显示分隔线，不显示卡片底部分割线
                lineDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.GONE);
            } else {
                // 部门不一样的话不显示分隔线，显示卡片底部分割线
                lineDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.VISIBLE);
            }
        }

        // 安卓控件复用，每次绑定数据后需要将展开状态刷新
        boolean isExpand = expandedCodes.contains(data.getCode());
        // Expansion is keyed by code, so items sharing a code expand and collapse together.
        setAttachListExpanded(isExpand, attachListView, attachShrinkIcon);

        // 附件列表
        attachListView.setLayoutManager(new GridLayoutManager(this, 4));
        attachListView.setAdapter(new com.zhy.adapter.recyclerview.CommonAdapter<InstitutionFileInfo>(
                this,
                com.lorsavio.yum.R.layout.yum_list_item_institution_attach,
                data.getFiles()
        ) {
            @Override
            protected void convert(ViewHolder holder, InstitutionFileInfo fileInfo, int position) {
                bindAttachItem(holder, data.getGuid(), fileInfo, position);
            }
        });
        // 收起布局点击事件
        deptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑状态下不能收起/展开
                if (getViewModel().isEditing()) {
                    return;
                }
                // 设置收起/展开状态
                getViewModel().toggleSelected(data);
            }
        });
        feedbackButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 反馈意见，跳转反馈列表界面
                InstitutionFeedbackListActivity.start(InstitutionListActivity.this, data);
            }
        });
        attachShrinkIconLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 收起/展开附件列表
                boolean isAttachExpand = expandedCodes.contains(data.getCode());
                // This updates the views captured in this bind instead of rebinding the row. Each
                // bind replaces the listener, so the captured views are always those of the
                // holder's current item.
                if (isAttachExpand) {
                    expandedCodes.remove(data.getCode());
                } else {
                    expandedCodes.add(data.getCode());
                }
                setAttachListExpanded(!isAttachExpand, attachListView, attachShrinkIcon);
            }
        });
    }

    /**
     * 设置附件列表收起展开
     *
     * @param isExpand        是否展开
     * @param attachListView  附件列表视图
     * @param attachShrinkIcon 收起展开图标
     */
    private void setAttachListExpanded(boolean isExpand, View attachListView, ImageView attachShrinkIcon) {
        if (isExpand) {
            attachListView.setVisibility(View.VISIBLE);
            attachShrinkIcon.setImageResource(com.lorsavio.yum.R.drawable.arrow_top_gray);
        } else {
            attachListView.setVisibility(View.GONE);
            attachShrinkIcon.setImageResource(com.lorsavio.yum.R.drawable.arrow_bottom_gray);
        }
    }

    /**
     * 更新收起/展开视图
     *
     * @param data            当前数据
     * @param contentLayout   显示为“收起”，说明已展开，制度信息需要显示出来
     */
    private void updateShrinkView(InstitutionInfo data, TextView shrinkView, ImageView shrinkIcon, View contentLayout) {
        if (getViewModel().isEditing()) {
            shrinkView.setVisibility(View.GONE);
            shrinkIcon.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            shrinkView.setVisibility(View.VISIBLE);
            shrinkIcon.setVisibility(View.VISIBLE);
            // A selected item is the collapsed one: it shows "展开" and hides its content.
            if (getViewModel().isSelected(data)) {
                shrinkView.setText("展开");
                shrinkIcon.setImageResource(com.lorsavio.yum.R.drawable.arrow_bottom_gray);
                contentLayout.setVisibility(View.GONE);
            } else {
                shrinkView.setText("收起");
                shrinkIcon.setImageResource(com.lorsavio.yum.R.drawable.arrow_top_gray);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定附件数据
     *
     * @param holder   视图管理器
     * @param guid     制度GUID
     * @param data     附件数据
     * @param position 位置
     */
    private void bindAttachItem(ViewHolder holder, String guid, InstitutionFileInfo data, int position) {

        // 附件名
        holder.setText(com.lorsavio.yum.R.id.item_name, "附件" + (position + 1));
        // 未读图标
        View unreadIcon = holder.getView(com.lorsavio.yum.R.id.item_unreadIcon);

        // The label above is 1-based, so position 2 reads 附件3. Here any readflag other than 1
        // shows the item's unread icon.
        if (data.getReadflag() == 1) {
            // 已读的
            unreadIcon.setVisibility(View.GONE);
        } else {
            // 未读的
            unreadIcon.setVisibility(View.VISIBLE);
        }
        // 点击下载附件
        holder.getConvertView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // guid and unreadIcon belong to this bind. The icon is hidden as soon as the user
                // confirms a download.
                checkPermissionAndDownload(guid, data, unreadIcon);
            }
        });
    }

    private void observeViewModel() {
        // 制度列表
        getViewModel().resultList.observe(this, new Observer<List<InstitutionInfo>>() {
            @Override
            public void onChanged(List<InstitutionInfo> institutions) {
                adapter.refreshData(institutions);
                // A null list is treated the same as an empty one for the empty view.
                if (institutions == null || institutions.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        // 下载结果
        getViewModel().downloadResult.observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                // A null file and a file missing on disk both count as failure. On success the
                // path is shown first, then the file is opened.
                if (file == null || !file.exists()) {
                    showErrorToast("附件下载失败！");
                } else {
                    showToast("附件已下载到" + file.getPath());
                    openFile(file);
                }
            }
        });
    }

    /**
     * 检查存储权限，打开或下载文件
     *
     * @param guid        制度GUID
     * @param data        文件数据
     * @param unreadIcon  未读图标
     */
    private void checkPermissionAndDownload(String guid, InstitutionFileInfo data, View unreadIcon) {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        PermissionUtil.requestPermissions(
                InstitutionListActivity.this,
                permissions,
                "存储权限被禁止后无法正常使用下载功能,是否继续申请权限",
                new Runnable() {
                    @Override
                    public void run() {
                        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(InstitutionListActivity.this, permissions)) {
                            openOrDownloadFile(guid, data, unreadIcon);
                        } else {
                            showErrorToast("缺少存储权限");
                        }
                    }
                }
        );
    }

    /**
     * 打开或下载文件
     *
     * @param guid        制度GUID
     * @param data        文件数据
     * @param unreadIcon  未读图标
     */
    private void openOrDownloadFile(String guid, InstitutionFileInfo data, View unreadIcon) {
        try {
            File sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); // 获取SD卡路径
            if (sdCardPath != null) {
                String fileId = data.getFile();
                String fileName = data.getOriginal_name();
                String packageName = getPackageName();

                // 完整路径：下载目录/包名/原文件名
                File baseDir = new File(sdCardPath.getPath() + File.separator + packageName);
                File file = new File(sdCardPath.getPath() + File.separator + packageName + File.separator + fileName);
                // The file name is taken from getOriginal_name() unchanged. The joined path is
                // therefore checked to stay under baseDir before any dialog, open or download
                // happens.
                if (!isInsideDirectory(baseDir, file)) {
                    showErrorToast("附件下载失败！");
                    return;
                }

                // 未读附件需确认下载；已读附件本地存在则直接打开，否则确认下载
                if (data.getReadflag() == 0) {
                    confirmDownload(data, unreadIcon, guid, fileId, file);
                } else {
                    if (file.exists()) {
                        openFile(file);
                    } else {
                        confirmDownload(data, unreadIcon, guid, fileId, file);
                    }
                }
            } else {
                showErrorToast("SD卡不可用！");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            showErrorToast("SD卡不可用！");
        }
    }

    /**
     * 判断文件是否位于指定目录下
     */
    private boolean isInsideDirectory(File dir, File file) throws java.io.IOException {
        // Both paths are made canonical so that "..", "." and symlinks are resolved before
        // comparing. For example, the name "../a.pdf" under Download/<package> resolves to
        // Download/a.pdf and is rejected. getCanonicalPath can throw IOException, which the
        // caller's catch turns into the "SD卡不可用" toast.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling folder such as "<package>2" does not pass as
        // inside "<package>". It also means the directory itself, as with an empty file name,
        // never counts as inside.
        return filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 提示确认下载
     */
    private void confirmDownload(InstitutionFileInfo data, View unreadIcon, String guid, String fileId, File file) {
        CommonTools.showConfirmDialog(this, "下载附件", "确认下载附件？", new Runnable() {
            @Override
            public void run() {
                // The file is marked read and the unread event is sent as soon as the user
                // confirms, before the download result arrives. A download that then fails still
                // leaves it marked read.
                data.setReadflag(1);
                MenuUnreadEvent.sendNotifyUnreadEvent();
                unreadIcon.setVisibility(View.GONE);
                // 下载文件
                showProgress("下载附件中...");
                getViewModel().downloadAndScanFile(guid, fileId, file);
            }
        });
    }

    /**
     * 打开文件
     *
     * @param file 附件文件
     */
    private void openFile(File file) {
        if (file == null) {
            showErrorToast("附件加载失败！");
            return;
        }
        try {
            Intent openIntent = FileIntentUtil.createOpenIntent(this, file);
            // A null intent does nothing. An exception from startActivity, such as no app handling
            // the file type, shows the toast instead.
            if (openIntent != null) {
                startActivity(openIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast("无对应程序！");
        }
    }
}
