/*
 * Caches logins as a JSON array of single-key objects {getU: getP}, stored both in
 * SharedPreferences under fendatro_account_list and in an account file under the app's files dir.
 * Reads prefer the file and fall back to SharedPreferences without READ_EXTERNAL_STORAGE. File
 * writes need WRITE_EXTERNAL_STORAGE and are otherwise skipped. With
 * FENDATRO_LOGIN_TRANSFER_PACKAGE on, the first read merges the own file with the
 * aggregated-version file, saves the result and writes a flag file; from then on reads and writes
 * use the transfer file. New entries are appended, so the newest login sits last.
 */
package com.fendatro.sdk.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {
	/** 账号文件(下文的"SD")放在应用私有目录, 其他应用读不到; 聚合版本的文件仍从外部存储读取 */
	private static final File mPrivateDir = new File(SDK.getInstance().getApplication().getFilesDir(), "fendatro");
	/**
	 * Not final so setDir can move the account file; the transfer files below stay under
	 * mPrivateDir.
	 */
	private static File mDirFile = new File(mPrivateDir, "account");
	private static File mFileFile = new File(mDirFile, "account.txt");
	private static File mTanwanDirFile = new File(Constants.TANWAN_ACCOUNT_DIR_PATH);
	private static File mTanwanFileFile = new File(Constants.TANWAN_ACCOUNT_FILE_PATH);
	private static File mTransferDirFile = new File(mPrivateDir, "transfer");
	private static File mTransferFileFile = new File(mTransferDirFile, "account.txt");
	/**
	 * Only this file's existence is checked; once it exists, the merge in getLoginInfoFormCache
	 * never runs again.
	 */
	private static File mTransferFlagFile = new File(mTransferDirFile, "transfer_flag.txt");
	/** Key and IV of the cached passwords when FENDATRO_ACCOUNT_ENCRYPT is on (AES/CBC, Base64). */
	private static final String ACCOUNT_KEY = "fendatroAccount1";
	/**
	 * Both strings are 16 UTF-8 bytes, so encrypt and decrypt use AES-128 with the same key and
	 * IV.
	 */
	private static final String ACCOUNT_IV = "fendatroAccIv016";

	/**
	 * 账号列表; decrypt = passwords decrypted (when encryption is on), else as stored
	 */
	public static List<LoginInfo> getLoginInfoFormCache(boolean decrypt) {
		List<LoginInfo> list = getLoginInfoFormCache();
		// Decryption changes the returned LoginInfo objects in place; nothing is written back.
		if (decrypt) {
			for (LoginInfo info : list) {
				info.setP(decryptePasswordIfEncryptEnable(info.getP()));
			}
		}
		return list;
	}

	/**
	 * Goes through getLoginInfoFormCache, so it can trigger the one-time transfer merge and its
	 * writes.
	 */
	public static boolean accountInCacheIsEmpty() {
		return getLoginInfoFormCache().isEmpty();
	}

	/** 旧目录(外部存储)中是否有账号文件 */
	public static boolean isOldDirLogininfoExists() {
		return new File(Constants.ACCOUNT_FILE_PATH).exists();
	}

	/** 应用私有目录中是否有账号文件 */
	public static boolean isNewDirLogininfoExists() {
		// Built from mPrivateDir, not mDirFile, so it still checks the private location after
		// setDir has moved the file.
		return new File(new File(mPrivateDir, mDirFile.getName()), mFileFile.getName()).exists();
	}

	/** 账号文件改存到 dir 下 */
	public static void setDir(File dir) {
		// Static: every later read and write of the non-transfer file, from any caller, uses the
		// new location.
		mDirFile = new File(dir, mDirFile.getName());
		mFileFile = new File(mDirFile, mFileFile.getName());
	}

	/**
	 * 保存账号列表到SP和SD; passwords are encrypted first when FENDATRO_ACCOUNT_ENCRYPT is on
	 */
	public static void saveLoginInfoListToCache(Context context, List<LoginInfo> list) {
		if (isAccountEncrypt()) {
			for (LoginInfo info : list) {
				// decrypt returns null for anything encrypt did not produce, so entries already
				// encrypted are not encrypted twice; a null getP stays null because encrypt
				// catches the failure and returns its input.
				if (decrypt(info.getP()) == null) {
					info.setP(encrypt(info.getP()));
				}
			}
		}
		String str = changeListToStr(list);
		saveLoginInfosStrToSp(context, str);
		saveLoginInfosStrToSD(str);
	}

	/**
	 * 缓存的密码: decrypted when FENDATRO_ACCOUNT_ENCRYPT is on and it is encrypted, else as given
	 */
	public static String decryptePasswordIfEncryptEnable(String password) {
		if (!isAccountEncrypt()) {
			return password;
		}
		String plain = decrypt(password);
		// Falling back to the input lets values saved in plain text before encryption was switched
		// on still be used.
		return plain == null ? password : plain;
	}

	private static boolean isAccountEncrypt() {
		return CommonUtils.getBooleanFromMateData(SDK.getInstance().getApplication(), "FENDATRO_ACCOUNT_ENCRYPT", false);
	}

	private static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ACCOUNT_KEY.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(ACCOUNT_IV.getBytes("UTF-8")));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("encrypt password failed");
			// On failure the plain text is returned, so the entry is stored unencrypted rather
			// than lost.
			return text;
		}
	}

	/** null when text is not a password this class encrypted */
	private static String decrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ACCOUNT_KEY.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(ACCOUNT_IV.getBytes("UTF-8")));
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// Failing here is how callers tell plain text from text this class encrypted.
			return null;
		}
	}

	/**
	 * 删除一个账号;
	 * 
	 */
	public static void delAccountFormCatch(Context context, String account) {
		// The SharedPreferences list and the file list are edited separately; only the first entry
		// whose getU equals account is removed from each.
		List<LoginInfo> lists_sp = getLoginInfoListFromSp(context);
		boolean removeAccount_sp = removeDuplicateLoginInfo(lists_sp, account);
		if (removeAccount_sp) {
			String accountlist = changeListToStr(lists_sp);
			// The last-login keys are cleared through BaseInfo.gContext, not the passed context,
			// whenever a removal happened, whichever account they held.
			RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_account", "");
			RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_password", "");
			saveLoginInfosStrToSp(context, accountlist);
		}

		List<LoginInfo> lists_sd = getLoginInfoFormCache(); // 与 saveLoginInfosStrToSD 写入的是同一个文件
		boolean removeAccount_sd = removeDuplicateLoginInfo(lists_sd, account);
		if (removeAccount_sd) {
			String accountlist = changeListToStr(lists_sd);
			RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_account", "");
			RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_password", "");
			saveLoginInfosStrToSD(accountlist);
		}
	}

	/**
	 * 判断是否有某个账号
	 * 
	 */
	public static boolean hasAccountFormCache(String account) {
		Log.i("account : " + account);
		List<LoginInfo> lists = getLoginInfoFormCache();
		for (int i = 0; i < lists.size(); i++) {
			LoginInfo loginInfo = lists.get(i);
			if (loginInfo.getU().equals(account)) {
				Log.i("for account : " + account);
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得账号缓存内容,优先账号文件，没有读取权限则读sp
	 * 
	 * @return 账号列表
	 */
	public static List<LoginInfo> getLoginInfoFormCache() {
		Application app = SDK.getInstance().application;
		int read = ActivityCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (read != PackageManager.PERMISSION_GRANTED) {
			return getLoginInfoListFromSp(app);
		}

		List<LoginInfo> resultlist = null;
		// Three cases: metadata off reads the own file; metadata on without the flag merges once;
		// metadata on with the flag reads the transfer file.
		if (!CommonUtils.getBooleanFromMateData(app, "FENDATRO_LOGIN_TRANSFER_PACKAGE")) { // 不需要过渡版本；
			resultlist = getLoginInfoListFormSD(mDirFile, mFileFile);
		} else if (!mTransferFlagFile.exists()) { // 并且检测不到过渡标志 ;
			// 账号文件独占的先读取；
			resultlist = getLoginInfoListFormSD(mDirFile, mFileFile);
			// 同时读取聚合版本的文件；
			List<LoginInfo> tanwanList = getLoginInfoListFormSD(mTanwanDirFile, mTanwanFileFile);
			// addAll keeps both copies of an account found in both files: own [{"a":"x"}] plus
			// aggregated [{"a":"y"},{"b":"z"}] gives three entries.
			resultlist.addAll(tanwanList);
			String resultStr = changeListToStr(resultlist);
			saveLoginInfosStrToSp(app, resultStr);
			// With the metadata on, saveLoginInfosStrToSD targets the transfer file, so the merged
			// list is what the else branch reads later.
			saveLoginInfosStrToSD(resultStr);
			setTransferFlagFile();
		} else {
			resultlist = getLoginInfoListFormSD(mTransferDirFile, mTransferFileFile);
		}
		return resultlist;
	}

	/**
	 * 获得缓存中的账号
	 * 
	 * @param account
	 * @return 匹配的账号信息，没有则返回null
	 */
	public static LoginInfo getLoginInfoMatchedInCatch(String account) {
		List<LoginInfo> loginInfoList = getLoginInfoFormCache();
		for (int i = 0; i < loginInfoList.size(); i++) {
			LoginInfo loginInfo = loginInfoList.get(i);
			// Returns the cached object itself, with getP as stored, which may be encrypted.
			if (loginInfo.getU().equals(account)) {
				return loginInfo;
			}
		}
		return null;
	}

	/**
	 * 获得账号文件的内容
	 * 
	 * @param dieFile
	 * @param fileFile
	 * @return 文件内容
	 */
	private static String getLoginInfoStrFromSD(File dieFile, File fileFile) {
		String str = "";
		int read = ActivityCompat.checkSelfPermission(SDK.getInstance().application,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// Missing permission gives an empty string, which getLoginInfoListFormSD turns into an
		// empty list.
		if (read != PackageManager.PERMISSION_GRANTED) {
			return str;
		}
		// The directory is created even though this only reads; a missing file then throws inside
		// the try and leaves an empty string.
		if (!dieFile.exists()) {// 如果文件夹不存在
			dieFile.mkdirs();
		}
		try {
			BufferedReader br = new BufferedReader(new FileReader(fileFile));
			StringBuffer sb = new StringBuffer();
			String readline;
			// Line breaks are dropped, which is harmless because saveLoginInfosStrToSD writes the
			// JSON as one line.
			while ((readline = br.readLine()) != null) {
				sb.append(readline);
			}
			str = sb.toString();
			br.close();
		} catch (Exception e) {
			Log.e(e.getMessage());
			Log.e(dieFile.getAbsolutePath() + " is not exists getLoginInfoFormSDCard()");
		}
		return str;
	}

	/**
	 * 将账号文件里面的数据转成LoginInfo的list返回；
	 * 
	 * @param dieFile
	 * @param fileFile
	 * @return
	 */
	private static List<LoginInfo> getLoginInfoListFormSD(File dieFile, File fileFile) {
		List<LoginInfo> list = null;
		String loginlistStr = getLoginInfoStrFromSD(dieFile, fileFile);
		if (!TextUtils.isEmpty(loginlistStr)) {
			list = changeStrToList(loginlistStr);
		} else {
			// A new mutable list, so callers can add to or remove from the result.
			list = new ArrayList<LoginInfo>();
		}

		return list;
	}

	/**
	 * 从SP卡获得账号信息
	 * 
	 * @return
	 */
	private static String getLoginInfoStrFromSp(Context context) {
		return RUtils.getStringKeyForValue(context, "fendatro_account_list");
	}

	/**
	 * 将sp里面的数据转成LoginInfo的List
	 * 
	 * @param context
	 * @return
	 */
	private static List<LoginInfo> getLoginInfoListFromSp(Context context) {
		String loginlistStr = getLoginInfoStrFromSp(context);
		return changeStrToList(loginlistStr);
	}

	/**
	 * 保存登录信息到SP和SD
	 * 
	 * @param context 上下文
	 * @param isSave 是否选中保存密码
	 */
	public static void saveLoginInfoToCache(Context context, LoginBox loginBox, boolean isSave) {
		String account = loginBox.getAccount();
		String password = loginBox.getPassWord();
		// These single keys hold the LoginBox values as given, without the encryption step of
		// saveLoginInfoListToCache; getLastLoginInfo reads them back.
		RUtils.setSharePreferences(context, "fendatro_account", account);
		RUtils.setSharePreferences(context, "fendatro_password", password);
		RUtils.setSharePreferences(context, "fendatro_issave", isSave);
		// Sp的内容保存到sp中
		List<LoginInfo> loginInfosInSp = getLoginInfoListFromSp(context);
		// Removes an earlier entry for this account and appends the new one, keeping the newest
		// last.
		String newloginInfosInSp = removeDuplicateLoginInfoAndAddToLatest(loginInfosInSp, loginBox);
		saveLoginInfosStrToSp(context, newloginInfosInSp);

		// SD的内容保存到SD中
		List<LoginInfo> loginInfosInSD = getLoginInfoFormCache(); // 与 saveLoginInfosStrToSD 写入的是同一个文件
		String newloginInfosInSD = removeDuplicateLoginInfoAndAddToLatest(loginInfosInSD, loginBox);
		saveLoginInfosStrToSD(newloginInfosInSD);

	}

	/**
	 * 保存数据到SP；
	 * 
	 * @param context
	 * @param infosStr
	 */
	private static void saveLoginInfosStrToSp(Context context, String infosStr) {
		RUtils.setSharePreferences(context, "fendatro_account_list", infosStr);
	}

	/**
	 * 保存数据到SD；
	 * 
	 * @param str
	 */
	private static void saveLoginInfosStrToSD(String str) {
		int write = ActivityCompat.checkSelfPermission(SDK.getInstance().application,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Without write permission nothing is written and nothing is reported; the
		// SharedPreferences copy still holds the list.
		if (write != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		File dirFile = mDirFile;
		File fileFile = mFileFile;
		// Same metadata switch as getLoginInfoFormCache, so writes land where the matching read
		// looks.
		if (CommonUtils.getBooleanFromMateData(SDK.getInstance().application, "FENDATRO_LOGIN_TRANSFER_PACKAGE")) {
			dirFile = mTransferDirFile;
			fileFile = mTransferFileFile;
		}
		try {
			if (!dirFile.exists()) {// 创建文件夹
				dirFile.mkdirs();
			}
			// FileOutputStream truncates, so the file holds only the latest full list; getBytes
			// uses the default charset, UTF-8 on Android.
			FileOutputStream fos = new FileOutputStream(fileFile);
			fos.write(str.getBytes());
			fos.close();
		} catch (Exception e) {
			Log.e(e.getMessage().toString());
			e.printStackTrace();
		}

	}

	/**
	 * 将String转成LoginInfo
	 * 
	 * @param jsonStr
	 * @return
	 */
	private static List<LoginInfo> changeStrToList(String jsonStr) {
		List<LoginInfo> datas = new ArrayList<LoginInfo>();
		try {
			// Expects e.g. [{"a":"x"},{"b":"y"}]; a JSONException stops parsing and returns the
			// entries read so far, so unparsable text gives an empty list.
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObject = array.getJSONObject(i);
				JSONArray names = itemObject.names();
				if (names != null) {
					LoginInfo info = new LoginInfo();
					for (int j = 0; j < names.length(); j++) {
						String name = names.getString(j);
						String value = itemObject.getString(name);
						// Each key overwrites the previous one, so {"a":"x","b":"y"} yields one
						// entry holding whichever key names() lists last; empty objects are
						// skipped above.
						info.setU(name);
						info.setP(value);
					}
					datas.add(info);
				}
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		return datas;
	}

	/**
	 * 将LoginInfo转iString
	 * 
	 * @param datas
	 * @return
	 */
	private static String changeListToStr(List<LoginInfo> datas) {
		JSONArray mJsonArray = new JSONArray();
		for (int i = 0; i < datas.size(); i++) {
			JSONObject object = new JSONObject();
			LoginInfo loginInfo = datas.get(i);
			// Entries with empty getU or getP are dropped: (a,x),(b,"") becomes [{"a":"x"}]. Only
			// getU and getP are written, so other LoginInfo fields do not survive a save.
			if (!TextUtils.isEmpty(loginInfo.getU())
					&& !TextUtils.isEmpty(loginInfo.getP())) { // 去掉空行的账号密码；
				try {
					object.put(loginInfo.getU(), loginInfo.getP());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mJsonArray.put(object);
			}

		}
		return mJsonArray.toString();
	}

	/**
	 * 获得最近一次登陆的账号
	 * 
	 * @return LoginInfo
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {

		LoginInfo info = new LoginInfo();
		String userName = RUtils.getStringKeyForValue(context, "fendatro_account");
		String password = RUtils.getStringKeyForValue(context, "fendatro_password");
		boolean isSave = RUtils.getStringKeyForBoolValue(context, "fendatro_issave");

		// Priority: both single keys set; else the newest (last) list entry, returned as is
		// without the isSave check; else whatever the keys hold.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) { // sp中没有，则去拿list中最后一个；
			if (list != null && list.size() > 0) {
				info = list.get(list.size() - 1);
			} else {
				info.setU(userName);
				if (isSave) {
					info.setP(password);
				} else {
					info.setP("");
				}
			}
		} else {
			info.setU(userName);
			// With isSave false the account is kept but the password is blanked: keys (u1, p1,
			// false) give (u1, "").
			if (isSave) {
				info.setP(password);
			} else {
				info.setP("");
			}

		}
		return info;
	}

	/**
	 * 消除重复账号,并设置最新到列表
	 * 
	 * @param loginInfoList
	 * @param loginBox
	 * @return 返回最新的字符串
	 */
	private static String removeDuplicateLoginInfoAndAddToLatest(List<LoginInfo> loginInfoList, LoginBox loginBox) {
		// loginWay and iconId are set here, but changeListToStr keeps only getU and getP.
		LoginInfo logininfttemp = new LoginInfo(loginBox.getAccount(), loginBox.getPassWord(), loginBox.getLoginWay(),
				loginBox.getIconId());
		removeDuplicateLoginInfo(loginInfoList, loginBox.getAccount());
		loginInfoList.add(logininfttemp);
		return changeListToStr(loginInfoList);
	}

	/**
	 * 移除指定账号,返回是否移除成功
	 * 
	 * @param loginInfoList
	 * @param account
	 * @return true 移除成功,false 移除失败或无此账号
	 */
	private static boolean removeDuplicateLoginInfo(List<LoginInfo> loginInfoList, String account) {
		for (int i = 0; i < loginInfoList.size(); i++) {
			LoginInfo loginInfo = loginInfoList.get(i);
			// Returns after the first hit, so an account stored twice needs one call per copy.
			if (loginInfo.getU().equals(account)) {
				loginInfoList.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * 在应用私有目录中设置过渡标志已发生变化
	 */
	private static void setTransferFlagFile() {
		try {
			// getLoginInfoFormCache checks only that the file exists; its content is never read.
			String falg = "true";
			if (!mTransferDirFile.exists()) {// 创建文件夹
				mTransferDirFile.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(mTransferFlagFile);
			fos.write(falg.getBytes());
			fos.close();
		} catch (Exception e) {
			Log.e(e.getMessage());
			e.printStackTrace();
		}
	}

}
