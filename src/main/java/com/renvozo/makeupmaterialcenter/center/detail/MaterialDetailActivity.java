package com.renvozo.makeupmaterialcenter.center.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupConcreteDao;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;
import com.renvozo.makeupmaterialcenter.manager.MaterialCategoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One material package: its name and its makeups in their sort order. Picking a makeup returns it
 * to the caller, as the material center does.
 */
public class MaterialDetailActivity extends MTBaseActivity {

    public static Intent newIntent(Context context, MaterialDetailExtra extra) {
        Intent intent = new Intent(context, MaterialDetailActivity.class);
        intent.putExtra(MaterialDetailExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void startForResult(Activity activity, MaterialDetailExtra extra, int requestCode) {
        activity.startActivityForResult(newIntent(activity, extra), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_detail_activity);
        MaterialDetailExtra extra = getIntent().getParcelableExtra(MaterialDetailExtra.class.getSimpleName());
        long packageId = extra == null ? 0 : extra.mPackageId;

        ThemeMakeupCategory category = MaterialCategoryManager.getInstance().getValidCategory(packageId);
        TextView title = (TextView) findViewById(R.id.material_detail_title_tv);
        title.setText(category == null ? getString(R.string.material_detail_title) : category.getName());

        final List<ThemeMakeupConcrete> concretes = MakeupDaoManager.getThemeMakeupConcreteDao().queryBuilder()
                .where(ThemeMakeupConcreteDao.Properties.categoryId.eq(packageId))
                .orderAsc(ThemeMakeupConcreteDao.Properties.sort)
                .list();
        List<String> names = new ArrayList<>();
        for (ThemeMakeupConcrete concrete : concretes) {
            names.add(concrete.getName());
        }
        ListView list = (ListView) findViewById(R.id.material_detail_lv);
        list.setEmptyView(findViewById(R.id.material_detail_empty_tv));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeMakeupConcrete concrete = concretes.get(position);
                MaterialCenterActivity.returnMakeupResult(MaterialDetailActivity.this,
                        concrete.getCategoryId(), concrete.getMakeupId());
            }
        });
    }
}
