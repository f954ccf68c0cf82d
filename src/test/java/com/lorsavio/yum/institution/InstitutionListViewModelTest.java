/*
 * Loads two institutions into InstitutionListViewModel through onDataLoaded and checks what search
 * leaves in resultList. A match on part of the name, code or department keeps an entry; a key that
 * matches nothing gives none, and an empty key gives both.
 */
package com.lorsavio.yum.institution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorsavio.yum.institution.model.InstitutionInfo;
import com.lorsavio.yum.institution.model.InstitutionListModel;
import com.lorsavio.yum.institution.viewmodel.InstitutionListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** 制度列表搜索：按名称、编码或主导部门筛选已加载的制度，清空搜索词恢复全部。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstitutionListViewModelTest {

    private static InstitutionInfo info(String name, String code, String dept) {
        InstitutionInfo info = new InstitutionInfo();
        info.setName(name);
        info.setCode(code);
        info.setDept(dept);
        return info;
    }

    private static List<InstitutionInfo> search(InstitutionListViewModel vm, String key) {
        vm.search(key);
        // The result is read only after the main looper has run what the search posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        return vm.resultList.getValue();
    }

    @Test
    public void searchFiltersByNameCodeOrDept() {
        InstitutionListViewModel vm = new InstitutionListViewModel();
        InstitutionInfo attendance = info("考勤制度", "A01", "人事部");
        InstitutionInfo expense = info("报销制度", "B02", "财务部");
        vm.onDataLoaded(new InstitutionListModel(), Arrays.asList(attendance, expense), null, true);

        // Part of a field is enough to match: 财务 finds the department 财务部.
        assertEquals(Arrays.asList(expense), search(vm, "财务"));
        assertEquals(Arrays.asList(attendance), search(vm, "A01"));
        assertEquals(Arrays.asList(attendance), search(vm, "考勤"));
        assertEquals(0, search(vm, "不存在").size());
        assertEquals(2, search(vm, "").size());
    }
}
