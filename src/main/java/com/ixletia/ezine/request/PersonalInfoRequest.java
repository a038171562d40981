package com.ixletia.ezine.request;

public class PersonalInfoRequest extends BaseRequest{

	private static final long serialVersionUID = 3353408755617429161L;
	public String nickName, userId, birthday, age, sex, sign, mobile, email, career, city,province,infoPublic,headImgUrl;
    
    /**
     * Thirteen strings are passed by position: the eleventh becomes province,
     * and the twelfth becomes infoPublic. A wrong order still compiles, so check callers when
     * editing.
     */
    public PersonalInfoRequest(String nickname, String userID, String birthDay, String myAge, String mySex, String personalSign, 
            String phoneNum, String myEmail, String occup, String city,String province,String personalStatus,String img)
    {
        this.nickName = nickname;
        this.userId = userID;
        this.birthday = birthDay;
        this.age = myAge;
        this.sex = mySex;
        this.sign = personalSign;
        this.mobile = phoneNum;
        this.email = myEmail;
        this.career = occup;
        this.province = province;
        this.city = city;
        this.headImgUrl = img;
        this.infoPublic = personalStatus;
        
    }
    
    @Override
	public String fetchUrl() 
	{
		return SETUSERINFO_REQUEST;
	}
    
}
