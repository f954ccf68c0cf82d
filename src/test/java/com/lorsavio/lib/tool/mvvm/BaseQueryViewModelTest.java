/*
 * Checks BaseQueryViewModel with a model that answers from a fixed list. RowsViewModel hands the
 * base class its single RowsModel, and refresh reaches that model's doLoad. The loaded rows are
 * then read from resultList once the main looper has been drained. Caching is switched on, and
 * matchesFilter decides which of the held rows stay visible when a filter is applied.
 */
package com.lorsavio.lib.tool.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorsavio.lib.tool.mvvm.model.BaseQueryModel;
import com.lorsavio.lib.tool.mvvm.viewmodel.BaseQueryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseQueryViewModelTest {

    static class RowsModel extends BaseQueryModel<String> {
        List<String> rows;

        RowsModel() {
            super(false);
        }

        @Override
        protected void doLoad() {
            // Reports success from within doLoad itself, so the test only has to wait for
            // main-looper delivery. Whatever list the rows field holds at that moment is what is
            // reported.
            loadSucc(rows, false, true);
        }
    }

    /** A searchable list screen's view model: cached rows, filtered by text (as SmartPlatformListViewModel). */
    static class RowsViewModel extends BaseQueryViewModel<String, RowsModel> {
        /**
         * Kept in a field so the test can seed rows on the same instance that newModel returns.
         */
        final RowsModel rowsModel = new RowsModel();

        @Override
        public RowsModel newModel() {
            return rowsModel;
        }

        @Override
        protected boolean isCacheEnabled() {
            return true;
        }

        @Override
        protected boolean matchesFilter(String filter, String data) {
            // A plain substring test. "门店" keeps 门店A and 门店C and drops 仓库B, and an empty filter is
            // contained in every string.
            return data.contains(filter);
        }
    }

    /** A refresh reaches the list through the model, and a filter narrows the cached rows and is undone by an empty one. */
    @Test
    public void refreshPublishesModelRowsAndFilterNarrowsThem() {
        RowsViewModel viewModel = new RowsViewModel();
        viewModel.rowsModel.rows = Arrays.asList("门店A", "仓库B", "门店C");

        assertTrue(viewModel.refresh(false));
        // Idling lets any delivery posted to the main looper land before resultList is read;
        // reading without it could see a stale value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("门店A", "仓库B", "门店C"), viewModel.resultList.getValue());

        viewModel.applyFilter("门店");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("门店A", "门店C"), viewModel.resultList.getValue());

        viewModel.applyFilter("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, viewModel.resultList.getValue().size());
    }
}
