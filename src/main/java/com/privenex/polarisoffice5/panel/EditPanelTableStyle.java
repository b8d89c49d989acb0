/*
 * Shows 25 table-style image buttons and four option check boxes, reads the current table's style
 * from the engine interface and sends changes back through the edit command object. cmdUI calls
 * getStyle, which fetches the style number and option bit mask and rewrites the check boxes to
 * match. A style button click sends the new number with mask 1. A check box change rebuilds the
 * option bits and sends them with mask 2. mStyleNumber holds the 1-based selected style and is
 * shared by refresh and click handling, with 0 meaning none.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * <pre>
 * 테이블 스타일 버튼을 모아두는 창
 * </pre>
 */
public class EditPanelTableStyle extends EditPanelContentBase implements LocaleChangeListener , E.EV_TABLE_STYPE_OPTION{

    /**
     * Style numbers are 1-based, so 0 is free to mean "no valid style", and a button's list index
     * is its number minus one.
     */
    private static final int STYLE_NONE = 0;
    /**
     * Must equal the length of the style id array, because the constructor indexes style[i] for
     * every i below this count.
     */
    private static final int STYLE_COUNT = 25;

    // 옵션값들
    private CheckBox checkHR = null;
    private CheckBox checkSR = null;
    private CheckBox checkBR = null;
    private CheckBox checkFC = null;

    /**
     * Example: style 7 is selected by highlighting mButtonList index 6.
     */
    private int mStyleNumber = STYLE_NONE;

    /**
     * Array position i holds the button for style number i + 1, and the constructor adds buttons
     * to mButtonList in this order.
     */
    private final int[] style = {R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5,
            R.id.style6, R.id.style7, R.id.style8, R.id.style9, R.id.style10,
            R.id.style11, R.id.style12, R.id.style13, R.id.style14, R.id.style15,
            R.id.style16, R.id.style17, R.id.style18, R.id.style19, R.id.style20,
            R.id.style21, R.id.style22, R.id.style23, R.id.style24, R.id.style25};

    private ArrayList<ImageButton> mButtonList;

    /**
     * 생성자
     */
    public EditPanelTableStyle( EvBaseViewerActivity ebva, EditPanelCommand cmd ) {
        super(ebva, cmd, R.layout.panel_edit_table_style);

        checkHR = (CheckBox)findViewById(R.id.checkTableHeadRow);
        checkSR = (CheckBox)findViewById(R.id.checkTableSummaryRow);
        checkBR = (CheckBox)findViewById(R.id.checkTableBandRow);
        checkFC = (CheckBox)findViewById(R.id.checkTableFirstCol);

        mButtonList = new ArrayList<ImageButton>(STYLE_COUNT); // 버튼 리스트 초기화

        // Every button shares one listener, which works out the style number from the clicked
        // view's id.
        for(int i=0 ; i<STYLE_COUNT ; i++){
            mButtonList.add( (ImageButton)findViewById(style[i]));
            mButtonList.get(i).setOnClickListener(mClickListener);
        }
    }

    @Override
    public void cmdUI() {
        // getStyle also rewrites all four check boxes as a side effect, so the check box state is
        // refreshed along with the highlight.
        mStyleNumber = getStyle();
        // 모두 선택 해제
        for( int i=0 ; i<STYLE_COUNT && i<mButtonList.size(); ++i) {
            // Clearing every button before selecting one keeps at most one button highlighted.
            mButtonList.get(i).setSelected(false);
        }
        // 선택 해줌
        if (0 != mStyleNumber && mStyleNumber - 1 < mButtonList.size())
            mButtonList.get(mStyleNumber - 1).setSelected(true);
    }
    // 스타일 버튼 클릭 했을 때 리스너
    View.OnClickListener mClickListener = new View.OnClickListener()	{
        // Deselects the previous button, maps the clicked id to a style number, highlights it,
        // sends it to the engine, then re-reads the engine state.
        public void onClick(View v) {

            //이전의 셀렉트 했던거 선택 해제
            if(!(STYLE_NONE == mStyleNumber) && mStyleNumber - 1 < mButtonList.size()) {
                // mStyleNumber still holds the earlier choice here, so this clears the old
                // highlight before the number is replaced.
                ImageButton selectLink = mButtonList.get(mStyleNumber - 1);
                selectLink.setSelected(false);
            }

            // 클릭한 놈 value Setting
            final int id = v.getId();
            // If the id matches none of the 25 buttons, mStyleNumber keeps its previous value and
            // that style is highlighted and sent again.
            if(id == R.id.style1){
                mStyleNumber = 1;
            }else if(id == R.id.style2){
                mStyleNumber = 2;
            }else if(id == R.id.style3){
                mStyleNumber = 3;
            }else if(id == R.id.style4){
                mStyleNumber = 4;
            }else if(id == R.id.style5){
                mStyleNumber = 5;
            }else if(id == R.id.style6){
                mStyleNumber = 6;
            }else if(id == R.id.style7){
                mStyleNumber = 7;
            }else if(id == R.id.style8){
                mStyleNumber = 8;
            }else if(id == R.id.style9){
                mStyleNumber = 9;
            }else if(id == R.id.style10){
                mStyleNumber = 10;
            }else if(id == R.id.style11){
                mStyleNumber = 11;
            }else if(id == R.id.style12){
                mStyleNumber = 12;
            }else if(id == R.id.style13){
                mStyleNumber = 13;
            }else if(id == R.id.style14){
                mStyleNumber = 14;
            }else if(id == R.id.style15){
                mStyleNumber = 15;
            }else if(id == R.id.style16){
                mStyleNumber = 16;
            }else if(id == R.id.style17){
                mStyleNumber = 17;
            }else if(id == R.id.style18){
                mStyleNumber = 18;
            }else if(id == R.id.style19){
                mStyleNumber = 19;
            }else if(id == R.id.style20){
                mStyleNumber = 20;
            }else if(id == R.id.style21){
                mStyleNumber = 21;
            }else if(id == R.id.style22){
                mStyleNumber = 22;
            }else if(id == R.id.style23){
                mStyleNumber = 23;
            }else if(id == R.id.style24){
                mStyleNumber = 24;
            }else if(id == R.id.style25){
                mStyleNumber = 25;
            }

            // 선택된 놈 표시
            if (mStyleNumber - 1 < mButtonList.size()) {
                ImageButton selectLink = mButtonList.get(mStyleNumber - 1);
                selectLink.setSelected(true);
            }

            // The command below sends mask 1 with the style number and 0 for the options; setStyle
            // uses mask 2 to send options only.
            CMLog.d("EditPanelTableStyleOption", ", mask:1, "
                    + " mStyleNumber :" + mStyleNumber);
            //마스크값에 1과 스타일 번호를 cmd로 보내준다.
            mCmd.SetTableStyle(52, 1, mStyleNumber, 0);

            // Re-reading from the engine makes the highlight and check boxes show what the engine
            // actually applied.
            cmdUI();
        }
    };

    // 체크 버튼들 눌렸을 때 리스너
    private CompoundButton.OnCheckedChangeListener mCheckListner =
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Any single check box change resends all four options together as one mask.
                    setStyle();
                }
            };

    /**
     * <pre>
     * CheckBox 업데이트 한다.
     * </pre>
     * @ return void
     * @param     nOption    체크 옵션
     * */
    public void updataCheckBox(int nOption)
    {
        // Listeners are detached first so the setChecked calls below do not fire setStyle and echo
        // the engine's own options back to it.
        checkHR.setOnCheckedChangeListener(null);
        checkSR.setOnCheckedChangeListener(null);
        checkBR.setOnCheckedChangeListener(null);
        checkFC.setOnCheckedChangeListener(null);

        // 초기화
        checkHR.setChecked(false);
        checkSR.setChecked(false);
        checkBR.setChecked(false);
        checkFC.setChecked(false);
        // 체크하는 부분
        if ((nOption & 1) != 0)
            checkHR.setChecked(true);
        if ((nOption & 2) != 0)
            checkSR.setChecked(true);
        // 0xc covers two bits, and either bit checks the banded-row box. Example: nOption 0x4
        // checks it, and setStyle later writes back both bits as 0xc.
        if ((nOption & 0xc) != 0)
            checkBR.setChecked(true);
        if ((nOption & 0x10) != 0)
            checkFC.setChecked(true);

        // The check box listener is only attached here, so option changes are not sent until the
        // panel has been refreshed at least once.
        checkHR.setOnCheckedChangeListener(mCheckListner);
        checkSR.setOnCheckedChangeListener(mCheckListner);
        checkBR.setOnCheckedChangeListener(mCheckListner);
        checkFC.setOnCheckedChangeListener(mCheckListner);


    }

    /**
     * <pre>
     * 현재 테이블 스타일 번호를 구하고 옵션 CheckBox를 업데이트 한다.
     * </pre>
     * @return 스타일 번호 (잘못된 번호면 STYLE_NONE)
     * */
    public int getStyle()
    {
        // 테이블 스타일 정보를 구해옴
        EV.TABLE_STYLE_INFO data = mEbva.mEvInterface.IGetTableStyleInfo();
        int tempStyle = data.nID;

        // An out-of-range id becomes STYLE_NONE, which makes cmdUI leave every button unselected.
        if( tempStyle < 1 || tempStyle > STYLE_COUNT ) // 잘못된 스타일 번호 필터링
            tempStyle = STYLE_NONE;

        updataCheckBox(data.nOption); // 옵션 CheckBox 입히기

        return tempStyle;
    }

    public void setStyle()
    {
        // Bits are ORed from the check boxes. Example: head row and first column checked gives 1 |
        // 0x10 = 0x11.
        int nStyleOption = 0;

        //체크 되어있는것에 따른 마스크값
        if(checkHR.isChecked())
            nStyleOption |= 1;    //첫 행

        if(checkSR.isChecked())
            nStyleOption |= 2;    //마지막 행

        if(checkBR.isChecked())
            nStyleOption |= 0xc;   //중간 가로줄

        if(checkFC.isChecked())
            nStyleOption |= 0x10;      //첫 열

        CMLog.d("EditPanelTableStyleOption", ", mask:2, "
                + "nStyleOption:" + nStyleOption);
        // 옵션적용
        mCmd.SetTableStyle( 52, 2, 0, nStyleOption );

    }
    /* (non-Javadoc)
     * @see com.privenex.polarisoffice5.common.LocaleChangeListener#onLocaleChanged()
     */
    @Override
    public void onLocaleChanged() {
        // Relabels the check boxes from string resources so their text follows the new locale.
        checkHR.setText(R.string.dm_head_row);
        checkSR.setText(R.string.dm_summary_row);
        checkBR.setText(R.string.dm_banded_row);
        checkFC.setText(R.string.dm_first_col);
    }
}
