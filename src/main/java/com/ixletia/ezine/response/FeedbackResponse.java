/*
 * Holds one FeedBack set through setUserBean and appends it to BaseResponse's toString output.
 */
package com.ixletia.ezine.response;

import com.ixletia.ezine.bean.FeedBack;

public class FeedbackResponse extends BaseResponse {

	private static final long serialVersionUID = -7352302275819073735L;
	FeedBack mBack;
    
    public FeedbackResponse(){
        super.debug_data_order = 6;
    }

    public void setUserBean(FeedBack back)
    {
        mBack = back;
    }    

    @Override
    public String toString() {
        super.toString();
        if (mBack != null) {
            // The FeedBack is printed under the label userBean, after the lastTime text written by
            // super.toString().
            mBuilder.append("userBean:").append(mBack.toString());
        } else {
            return null;
        }
        return mBuilder.toString();
    }
    
}
