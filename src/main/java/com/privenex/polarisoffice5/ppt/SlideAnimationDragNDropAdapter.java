package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.ArrayList;
import java.util.List;

public final class SlideAnimationDragNDropAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;		                            // 인플레이터
	private List<SlideAnimationDragNDropListItem> mSlideAnimationDragNDropList;	// 아이템 목록 저장
	private int mSelectedPosition = 0;
	private int mIds[];
	private int mLayout;
	private EvInterface   mEvInterface = null;
	private Context mContext = null;
	
	/** 리스트 아이템 내부 컨트롤의 참조값에 대한 래퍼(wrapper) 클래스 */
	static class ViewHolder {
		LinearLayout mSlide;
		TextView mInumber;
		ImageView mIcon;
		TextView mName;
		ImageView mStat;
	}
	
	/**
	 * 생성자
	 * @param context 콘텍스트
	 */
	public SlideAnimationDragNDropAdapter(Context context) {
		// 컬렉션 변수 생성
		mSlideAnimationDragNDropList = new ArrayList<SlideAnimationDragNDropListItem>();
		// 인플레이터 생성
		mContext = context;
		initContext(context);
	}
	
	/**
	 * 인플레이터 생성
	 * @param context 콘텍스트
	 */
	private void initContext(Context context) {	
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 하나의 아이템을 구성하는 컨트롤들의 Id(View id, TextView Id, ImageView Id 등)를 담는 배열
	 * @param layout 하나의 아이템을 구성하는 컨트롤들의 배치를 담은 레이아웃 XML 파일
	 */
	public void initResources(int layout, int[] ids) {
		mIds = ids; 
		mLayout = layout;
	}
	
	/**
	 * 리스트 아이템 추가
	 * @param item 하나의 리스트 아이템
	 */
	public void addItem(SlideAnimationDragNDropListItem item) {
		mSlideAnimationDragNDropList.add(item);
	}
	
	/**
	 * 리스트 아이템 삽입
	 * @param position 삽입을 원하는 자리
	 * @param item 하나의 리스트 아이템
	 */
	public void insertItem(int position, SlideAnimationDragNDropListItem item) {
		// A position equal to the size appends; larger positions are ignored.
		if ( position <= mSlideAnimationDragNDropList.size() ) {
			mSlideAnimationDragNDropList.add(position, item);
		}
	}

	/**
	 * 리스트 아이템 삭제 
	 * @param position 삭제를 원하는 자리
	 */
	public void removeItem(int position) {
		if ( position < mSlideAnimationDragNDropList.size() ) {
			mSlideAnimationDragNDropList.remove(position);
		}
	}
	
	/**
	 * 리스트 아이템 전체를 변경
	 * @param list_src 새 리스트 아이템 목록
	 */
	public void setListItems(List<SlideAnimationDragNDropListItem> list_src) {
		// The given list is kept, not copied, so later edits through the adapter change the
		// caller's list too.
		mSlideAnimationDragNDropList = list_src;
	}
	
	/**
	 * 리스트 아이템 개수 조회
	 */
	public int getCount() {
		return mSlideAnimationDragNDropList.size();
	}

	/**
	 * 지정한 인덱스의 리스트 아이템을 반환
	 * @param position 리스트 아이템의 인덱스
	 */
	public SlideAnimationDragNDropListItem getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if ( position >= 0 && position < mSlideAnimationDragNDropList.size() ) {
			return mSlideAnimationDragNDropList.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * 지정한 리스트 아이템의 id를 반환
	 * (특별한 설정을 하지 않는 한 개념적으로는 아이템의 position과 동일한 의미이다.)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 리스트 아이템 변경
	 * @param position 리스트 아이템이 있는 자리
	 * @param item 리스트 아이템 정보
	 */
	public void changeListItems(int position, SlideAnimationDragNDropListItem item) {
		if ( position < mSlideAnimationDragNDropList.size() ) {
			mSlideAnimationDragNDropList.set(position, item);
		}
	}
	
	/**
	 * 리스트 아이템 전체 삭제
	 */
	public void clearListItems(){
		mSlideAnimationDragNDropList.clear();
	}
	
	/**
	 * 리스트 아이템 변경
	 * @param position 리스트 아이템이 있는 자리
	 * @param info 애니메이션 정보
	 */
	public void changeListItems(int position, EV.SLIDE_ANIMATION_INFO info){

		// position must be in range, since getItem returns null otherwise.
		SlideAnimationDragNDropListItem item = getItem(position);

		item.setinfo(info);
	}

	public int getSelectedPosition(){
		return mSelectedPosition;
	}

	public void setSelectedPosition(int position){
		mSelectedPosition = position;
	}
	
	/**
	 * 각 아이템의 뷰를 생성
	 * @param position 리스트 아이템의 position
	 * @param convertView 기존에 생성된 뷰가 있으면 전달됨
	 * @param parent 부모 뷰 그룹
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, null);
			holder = new ViewHolder();
			// mIds must hold at least five ids in this order: slide, number, icon, name, state;
			// initResources has to run before the first row is drawn.
			holder.mSlide = (LinearLayout) convertView.findViewById(mIds[0]);
			holder.mInumber = (TextView) convertView.findViewById(mIds[1]);
			holder.mIcon = (ImageView) convertView.findViewById(mIds[2]);
			holder.mName = (TextView) convertView.findViewById(mIds[3]);
			holder.mStat = (ImageView) convertView.findViewById(mIds[4]);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SlideAnimationDragNDropListItem item = getItem(position);
		// Only items with a nonzero string id fill in the row and get a delete listener.
		if ( item.getStingId() != 0 ) {			
			String string = mContext.getString(item.getStingId());
			// The shown name is the string text, a space and the frame id; text "A" with frame id
			// 2 gives "A 2".
			string = string + " " +  item.getFrameId();
			
			int tempId = item.getResId();
			
			holder.mSlide.setBackgroundResource(R.drawable.list_selector_sheet);
			holder.mInumber.setText(Integer.toString(item.getNoder()));
			holder.mInumber.setBackgroundResource(R.drawable.ico_ani_sequence);
			holder.mIcon.setImageResource(tempId);
			holder.mName.setText(string);
			holder.mStat.setImageResource(R.drawable.ico_delete);
			
			holder.mStat.setTag(position);
			
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					if(v.getId() == R.id.slide_animation_list_stat) {
						mEvInterface = EvInterface.getInterface();
						// The tag holds the row position stored at bind time; a recycled view gets
						// it rewritten on every bind.
						mSelectedPosition = (Integer) v.getTag();
						removeItem(mSelectedPosition);
						// The engine numbers animations from 1, so row position p deletes
						// animation p + 1; the list is then refilled from the engine so rows
						// follow its order after the deletion.
						mEvInterface.ISetAnimationDelete(mSelectedPosition + 1);
						clearListItems();
						
						// 엔진의 애니메이션 목록으로 리스트를 다시 채운다
						int count = mEvInterface.IGetSlideAnimationList_Count();
						for ( int i = 0; i < count; ++i ) {
							addItem(new SlideAnimationDragNDropListItem(true, mEvInterface.IGetAnimationInfo(i + 1)));
						}
						notifyDataSetChanged();
					}
				}
			};
			
			
			holder.mStat.setOnClickListener(listener);
			
		}
		return convertView;
	}
	
	/**
	 * 리스트의 특정한 아이템 삭제
	 * @return 성공적으로 삭제되었을 때에는 삭제된 아이템이 있던 자리를, 실패했을 때에는 -1을 반환
	 */
	public int onDelete() {
		int ret = -1;
		// The selected position is left unchanged after the removal.
		if ( mSelectedPosition >= 0 && mSelectedPosition < mSlideAnimationDragNDropList.size() ) {
			removeItem(mSelectedPosition);
			ret = mSelectedPosition;
		} 
		
		return ret;
	}
	
	/**
	 * 리스트의 특정한 아이템 위치 이동
	 */
	public void onDrop(int from, int to) {
		// to is an index into the list after the removal: with four items, moving 0 to 3 puts the
		// item at the end.
		SlideAnimationDragNDropListItem item = getItem(from);
		removeItem(from);
		insertItem(to, item);
	}
}
