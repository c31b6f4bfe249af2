/*
 * Provides a two-level region picker. With region_type 0 or missing, it lists province names, and
 * tapping a row calls openChooseCity with the row position. With any other region_type, it lists
 * the cities of the province given by region_id. Tapping a city adds the "province city" text and
 * both ids to the launching intent, returns it with RESULT_OK and finishes. At the province level,
 * a RESULT_OK arriving under request code 1 is passed on unchanged and that screen finishes too.
 * Region data is loaded only if RegionDirectory reports it is not loaded yet.
 */
package com.yy.yychat.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.a.appmodel.codec.RegionDirectory;
import com.yy.a.appmodel.codec.SparseArrayUtils;
import com.yy.a.widget.ListDataAdapter;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseFragmentActivity {
	private List<String> provinces = new ArrayList<String>();
	private List<String> cities = new ArrayList<String>();

	/**
	 * This is set only at the city level; on the province list it stays 0.
	 */
	private int provinceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_city);
		ListView itemListView = (ListView) findViewById(R.id.lv_provice);
		CityAdapter cityAdapter = new CityAdapter();
		if (!RegionDirectory.isLoaded()) {
			RegionDirectory.load(this);
		}
		int type = getIntent().getIntExtra("region_type", 0);
		int id = getIntent().getIntExtra("region_id", 0);
		if (type == 0) {
			provinces.addAll(RegionDirectory.getProvinceNames());
			cityAdapter.setDataWithLevel(provinces, 0);
			getSupportActionBar().setTitle(R.string.choose_provice);
		} else {
			provinceId = id;
			// City names are converted from a sparse array into a list. Row positions are
			// therefore list indices, not city ids, and the id is looked up again by name through
			// findCityId.
			cities.addAll(SparseArrayUtils.toList(RegionDirectory.getCityNames(id)));
			
			cityAdapter.setDataWithLevel(cities, 1);
			getSupportActionBar().setTitle(R.string.choose_city);
		} 
		itemListView.setAdapter(cityAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Other results, including cancels, leave the province list open so another province can
		// be picked.
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private final class CityAdapter extends ListDataAdapter<String> {

		private int level;

		/**
		 * The level decides what a row tap does: 0 drills into cities, and any other value returns
		 * a result.
		 */
		public void setDataWithLevel(List<String> data, int level) {
			this.level = level;
			super.setItems(data);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Context context = parent.getContext();
			final CityViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_choose_city, null);
				holder = new CityViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_site);
				holder.containerLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_site_container);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}
			holder.nameView.setText(getItem(position));
			holder.containerLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (level == 0) {
						// The row position itself is sent as the province id. This requires
						// province ids to equal positions in the getProvinceNames list.
						ActivityNavigator.openChooseCity(ChooseCityActivity.this,
								position);
					} else {
						String province = RegionDirectory
								.getProvinceName(provinceId);
						String city = getItem(position);
						String provinceCity = province + " " + city;
						// This activity's own launch intent is reused as the result, so its
						// original extras such as region_type and region_id travel back with the
						// new ones.
						Intent intent = getIntent();
						intent.putExtra("city", provinceCity);
						intent.putExtra("province_id", provinceId);
						intent.putExtra("city_id", RegionDirectory
								.findCityId(provinceId, getItem(position)));
						ChooseCityActivity.this.setResult(RESULT_OK,
								intent);
						finish();
					}

				}
			});

			return convertView;
		}

		private final class CityViewHolder {
			TextView nameView;
			LinearLayout containerLayout;
		}
	}
}
