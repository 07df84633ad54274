/*
 * Carries one lottery or match result, together with the publisher's profile fields, so it can be
 * handed between Android components as a Parcelable. The Creator rebuilds an instance through the
 * Parcel constructor, which reads values in exactly the order writeToParcel writes them: the int
 * LotteryType first, then fourteen strings. Getters and setters store values unchanged, so numbers
 * such as the issue and the pool amount stay as text.
 */
package com.ixrodex.dalralor.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMContact;

/**
 * Extends EMContact, but writeToParcel and the Parcel constructor handle only the fifteen fields
 * declared here, so anything set on the inherited part is not carried across a parcel.
 */
public class Award extends EMContact implements Parcelable{

	private int LotteryType;// 彩种
	private String LotteryCode;// 彩种编号
	private String IssueNumber;// 期号
	private String OpenAwardTime;//开奖时间
	private String AwardBall;// 开奖号
	private String NextIssueAmount;// 奖池
	private String guestname;// 客队名
	private String hostname;// 主队名
	private String leaguename;// 联赛名
	private String balls;// 期次胜平负
	private String results;// 开奖结果
	private String nicheng;// 竞彩发布者昵称
	private String user_date;// 竞彩发布者生日
	private String user_sex;// 竞彩发布者性别
	private String user_openname;// 竞彩发布者推荐语

	
	
	
	
	public String getUser_openname() {
		return user_openname;
	}

	public void setUser_openname(String user_openname) {
		this.user_openname = user_openname;
	}

	public String getNicheng() {
		return nicheng;
	}

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	public String getUser_date() {
		return user_date;
	}

	public void setUser_date(String user_date) {
		this.user_date = user_date;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}


	public String getGuestname() {
		return guestname;
	}

	public void setGuestname(String guestname) {
		this.guestname = guestname;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getLeaguename() {
		return leaguename;
	}

	public void setLeaguename(String leaguename) {
		this.leaguename = leaguename;
	}

	public String getBalls() {
		return balls;
	}

	public void setBalls(String balls) {
		this.balls = balls;
	}


	/**
	 * Returns the same static CREATOR instance that the Parcelable contract requires under that
	 * field name.
	 */
	public static Creator getCreator() {
		return CREATOR;
	}

	/**
	 * Leaves every String field null and LotteryType at 0; the fields are then filled through the
	 * setters.
	 */
	public Award() {

	}

	@SuppressWarnings("deprecation")
	public static final Creator CREATOR = new Creator() {
		public Award createFromParcel(Parcel source) {
			Award vo = new Award(source);
			return vo;
		}

		public Award[] newArray(int size) {
			return new Award[size];
		}
	};

	/**
	 * Must read in the same order and with the same types as writeToParcel, because a field read
	 * out of step shifts every later value. For example, swapping the hostname and guestname reads
	 * here would swap the two team names on the receiving side.
	 */
	public Award(Parcel in) {
		this.LotteryType = in.readInt();
		this.LotteryCode = in.readString();
		this.IssueNumber = in.readString();
		this.OpenAwardTime = in.readString();
		this.AwardBall = in.readString();
		this.NextIssueAmount = in.readString();

		this.guestname = in.readString();
		this.hostname = in.readString();
		this.leaguename = in.readString();
		this.balls = in.readString();
		this.results= in.readString();
		this.nicheng= in.readString();
		this.user_date= in.readString();
		this.user_sex= in.readString();
		this.user_openname= in.readString();
		

	}

	/**
	 * Sets every field in one call, in the same order the parcel uses. Every argument after the
	 * int is a String, so a misplaced argument still compiles and lands in the wrong field.
	 */
	public Award(int lotteryType, String lotteryCode, String issueNumber, String openAwardTime, String awardBall, String nextIssueAmount,String guestname,String hostname,String leaguename,String balls,String results,String nicheng,String user_date,String user_sex,String user_openname) {
		this.LotteryType = lotteryType;
		this.LotteryCode = lotteryCode;
		this.IssueNumber = issueNumber;
		this.OpenAwardTime = openAwardTime;
		this.AwardBall= awardBall;
		this.NextIssueAmount = nextIssueAmount;

		this.guestname = guestname;
		this.hostname = hostname;
		this.leaguename = leaguename;
		this.balls = balls;
		this.results = results;
		this.nicheng = nicheng;
		this.user_date = user_date;
		this.user_sex = user_sex;
		this.user_openname = user_openname;
		
	}


	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. The write order here is the wire format that the Parcel constructor reads
	 * back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(LotteryType);
		dest.writeString(LotteryCode);
		dest.writeString(IssueNumber);
		dest.writeString(OpenAwardTime);
		dest.writeString(AwardBall);
		dest.writeString(NextIssueAmount);
	
		dest.writeString(guestname);
		dest.writeString(hostname);
		dest.writeString(leaguename);
		dest.writeString(balls);
		dest.writeString(results);
		dest.writeString(nicheng);
		dest.writeString(user_date);
		dest.writeString(user_sex);
		dest.writeString(user_openname);
		
		
		
		

	}

	public int getLotteryType() {
		return LotteryType;
	}

	public void setLotteryType(int lotteryType) {
		LotteryType = lotteryType;
	}


	public String getLotteryCode() {
		return LotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		LotteryCode = lotteryCode;
	}

	public String getIssueNumber() {
		return IssueNumber;
	}

	public void setIssueNumber(String issueNumber) {
		IssueNumber = issueNumber;
	}

	public String getOpenAwardTime() {
		return OpenAwardTime;
	}

	public void setOpenAwardTime(String openAwardTime) {
		OpenAwardTime = openAwardTime;
	}

	public String getAwardBall() {
		return AwardBall;
	}

	public void setAwardBall(String awardBall) {
		AwardBall = awardBall;
	}

	public String getNextIssueAmount() {
		return NextIssueAmount;
	}

	public void setNextIssueAmount(String nextIssueAmount) {
		NextIssueAmount = nextIssueAmount;
	}


}
