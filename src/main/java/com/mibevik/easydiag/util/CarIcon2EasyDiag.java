/*
 * Builds, on each call, fresh in-memory tables of vehicle makes grouped into three regions, each
 * make being a HashMap with the same seven keys: softPackageId, name, name_zh, icon, areaId, sname
 * and sname_zh. data() calls asia(), euro() and america() in that order and wraps their lists in
 * one outer list, so outer index 0, 1 and 2 hold those three lists. The region methods share no
 * fields and keep no state, so they can be called alone, in any order and any number of times.
 * Each region list opens with the same EOBD2 and DEMO rows and closes with the same BUYSOFTPACKAGE
 * row; these copies differ between regions only in areaId.
 */
package com.mibevik.easydiag.util;

import com.renvenix.EasyDiag.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*便于Easydiag的车标起的定名*/
public class CarIcon2EasyDiag {

	/**
	 * Returns a new three-element outer list; nothing is cached, so every call rebuilds every map,
	 * and a caller may change the maps it gets back without affecting later calls. Worked example:
	 * data().get(1).get(0) is the EOBD2 map from euro() with areaId 1, and data().get(2).size() is
	 * 6. In total, 45 + 30 + 6 = 81 maps come back, with 75 distinct softPackageId values, because
	 * three ids appear once in each region.
	 */
	public static List<List<HashMap<String, Object>>> data() {

		// The outer index is the only thing that groups a region's maps here, so inserting another
		// region anywhere but at the end would shift the index of every list after it.
		List<List<HashMap<String, Object>>> data = new ArrayList<List<HashMap<String, Object>>>();
		// Index 0 holds the list from asia(), in which every map has areaId 4.
		data.add(asia());
		// Index 1 holds the list from euro(), in which every map has areaId 1.
		data.add(euro());
		// Index 2 holds the list from america(), in which every map has areaId 3, so areaId is not
		// the same number as the outer index and cannot be used as one.
		data.add(america());
		// The returned list is an ArrayList, so callers may add to or remove from it without
		// affecting other calls.
		return data;
	}

	// 亚洲车系
	public static List<HashMap<String, Object>> asia() {

		// List order is exactly the order of the add calls below; the letter headings in the block
		// comments sort nothing, so an entry's index is set only by where its block sits in this
		// method.
		List<HashMap<String, Object>> carAsiaLists = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> group = new HashMap<String, Object>();
		// The first map is created here, which is why the first block has no new HashMap line of
		// its own. Every later block must reassign mapTemp before its put calls: adding the same
		// map object twice and then overwriting its keys would change the entry that is already in
		// the list, leaving two list slots pointing at one map.
		HashMap<String, Object> mapTemp = new HashMap<String, Object>();

		// 标题
		mapTemp.put("softPackageId", "EOBD2");
		// name, name_zh and icon are plain string literals. Here name_zh ends in _cn, while many
		// other entries use _zh, so name_zh cannot be built by appending one fixed suffix to name
		// and has to be written out for each entry.
		mapTemp.put("name", "eobd2");
		mapTemp.put("name_zh", "eobd2_cn");
		mapTemp.put("icon", "icon_eobd2");
		// The int literal is autoboxed to Integer by put, and every map built in asia() uses 4.
		// Because the map's value type is Object, a reader has to cast the value to Integer or
		// Number before comparing it numerically.
		mapTemp.put("areaId", 4);
		// sname is the only key whose value comes from a field of the R.string class rather than a
		// literal. The two leading rows in each region share this same field and the same
		// sname_zh.
		mapTemp.put("sname", R.string.a);
		// Under String.compareTo, "A" ranks at or before every other sname_zh in this method,
		// because no other value starts with a character below A and a shorter prefix ranks first;
		// the two leading rows tie with each other.
		mapTemp.put("sname_zh", "A");
		carAsiaLists.add(mapTemp);

		// 标题
		mapTemp = new HashMap<String, Object>();
		// The DEMO id, like EOBD2 and BUYSOFTPACKAGE, appears in all three region lists, so
		// softPackageId alone does not pick out one map across everything data() returns; pairing
		// it with areaId or with the outer index does.
		mapTemp.put("softPackageId", "DEMO");
		mapTemp.put("name", "demo");
		mapTemp.put("name_zh", "demo_zh");
		mapTemp.put("icon", "icon_demo");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.a);
		mapTemp.put("sname_zh", "A");
		carAsiaLists.add(mapTemp);

		/**
		 * A
		 */
		// 讴歌
		mapTemp = new HashMap<String, Object>();
		// From here each block is one make. For this entry, softPackageId is the upper-case form
		// of name and icon is "icon_" plus name, but several entries below break both patterns, so
		// no key should be derived from another in code.
		mapTemp.put("softPackageId", "ACURA");
		mapTemp.put("name", "acura");
		mapTemp.put("name_zh", "acura_zh");
		mapTemp.put("icon", "icon_acura");
		mapTemp.put("areaId", 4);
		// Each make, unlike the leading rows, points sname at its own R.string field.
		mapTemp.put("sname", R.string.acura);
		mapTemp.put("sname_zh", "OUGE");
		carAsiaLists.add(mapTemp);
		/**
		 * D
		 */
		// 大宇
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "DAEWOO");
		mapTemp.put("name", "daewoo");
		mapTemp.put("name_zh", "daewoo_zh");
		mapTemp.put("icon", "icon_daewoo");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.daewoo);
		mapTemp.put("sname_zh", "DAYU");
		carAsiaLists.add(mapTemp);

		// 大发
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "DAIHATSU");
		mapTemp.put("name", "daihatsu");
		mapTemp.put("name_zh", "daihatsu_zh");
		mapTemp.put("icon", "icon_daihatsu");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.daihatsu);
		mapTemp.put("sname_zh", "DAFA");

		// The add call is what makes the block count; a block built without it leaves a map that
		// never reaches the list, and the next block's reassignment drops it.
		carAsiaLists.add(mapTemp);
		/**
		 * H
		 */
		// 霍顿
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "HOLDEN");
		mapTemp.put("name", "holden");
		mapTemp.put("name_zh", "holden_zh");
		mapTemp.put("icon", "icon_holden");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.holden);
		mapTemp.put("sname_zh", "HUODUN");
		carAsiaLists.add(mapTemp);
		// 本田
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "HONDA");
		mapTemp.put("name", "honda");
		mapTemp.put("name_zh", "honda_zh");
		mapTemp.put("icon", "icon_honda");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.honda);
		mapTemp.put("sname_zh", "BENTIANCHEXI");
		carAsiaLists.add(mapTemp);

		// 现代
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "HYUNDAI");
		mapTemp.put("name", "hyundai");
		mapTemp.put("name_zh", "hyundai_zh");
		mapTemp.put("icon", "icon_hyundai");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.hyundai);
		mapTemp.put("sname_zh", "XIANDAI");
		carAsiaLists.add(mapTemp);

		/**
		 * I
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "INFINITI");
		mapTemp.put("name", "infiniti");
		mapTemp.put("name_zh", "infiniti_zh");
		mapTemp.put("icon", "icon_infiniti");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.infiniti);
		mapTemp.put("sname_zh", "YINGFEINIDI"); // 英菲尼迪
		carAsiaLists.add(mapTemp);

		/**
		 * K
		 */

		// 起亚
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "KIA");
		mapTemp.put("name", "kia");
		mapTemp.put("name_zh", "kia_zh");
		mapTemp.put("icon", "icon_kia");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.kia);
		mapTemp.put("sname_zh", "QIYA");
		carAsiaLists.add(mapTemp);

		/**
		 * M
		 */
		// 铃木

		mapTemp = new HashMap<String, Object>();
		// The list keeps this id and the next as separate entries even though they sit under one
		// heading; only the add order decides their positions.
		mapTemp.put("softPackageId", "MARUTI");
		mapTemp.put("name", "maruti");
		mapTemp.put("name_zh", "maruti_zh");
		mapTemp.put("icon", "icon_maruti");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.maruti);
		mapTemp.put("sname_zh", "MARUTI");
		carAsiaLists.add(mapTemp);

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "MAZDA");
		mapTemp.put("name", "mazda");
		mapTemp.put("name_zh", "mazda_zh");
		mapTemp.put("icon", "icon_mazda");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.mazda);
		mapTemp.put("sname_zh", "MAZIDA");
		carAsiaLists.add(mapTemp);

		// 三菱
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "MITSUBISHI");
		mapTemp.put("name", "mitsubishi");
		mapTemp.put("name_zh", "mitsubishi_zh");
		mapTemp.put("icon", "icon_mitsubishi");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.mitsubishi);
		mapTemp.put("sname_zh", "SANLING");
		carAsiaLists.add(mapTemp);

		/**
		 * N
		 */
		// 日产
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "NISSAN");
		mapTemp.put("name", "nissan");
		mapTemp.put("name_zh", "nissan_zh");
		mapTemp.put("icon", "icon_nissan");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.nissan);
		mapTemp.put("sname_zh", "RICHAN");
		carAsiaLists.add(mapTemp);

		/**
		 * P
		 */
		mapTemp = new HashMap<String, Object>();
		// This block sits under a P heading between N and M blocks, another case of list order
		// following code order rather than the alphabet.
		mapTemp.put("softPackageId", "PERODUA");
		mapTemp.put("name", "perodua");
		mapTemp.put("name_zh", "perodua_zh");
		mapTemp.put("icon", "icon_perodua");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.perodua);
		mapTemp.put("sname_zh", "PERODUA");

		carAsiaLists.add(mapTemp);
		/**
		 * M
		 */
		// 马亨达
		mapTemp = new HashMap<String, Object>();
		// Because of placements like this one, the list is not sorted by name or softPackageId.
		// Code that finds an entry should scan and match on a key with equals rather than assume
		// sorted order or binary-search.
		mapTemp.put("softPackageId", "MAHINDRA");
		mapTemp.put("name", "mahindra");
		mapTemp.put("name_zh", "mahindra_zh");
		mapTemp.put("icon", "icon_mahindra");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.mahindra);
		// This sname_zh is lower case while the others in this method are upper case, so under
		// String.compareTo it ranks after every upper-case value and before "zzz", and an equals
		// match must use this exact lower-case spelling.
		mapTemp.put("sname_zh", "mahengda");
		carAsiaLists.add(mapTemp);

		/**
		 * S
		 */
		// 双龙
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "SSANGYONG");
		mapTemp.put("name", "ssangyong");
		mapTemp.put("name_zh", "ssangyong_zh");
		mapTemp.put("icon", "icon_ssangyong");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.ssangyong);
		mapTemp.put("sname_zh", "SHUANGLONG");
		carAsiaLists.add(mapTemp);

		// sname_zh is free text written per entry and is not derived from name or softPackageId.
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "SUBARU");
		mapTemp.put("name", "subaru");
		mapTemp.put("name_zh", "subaru_zh");
		mapTemp.put("icon", "icon_subaru");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.subaru);
		mapTemp.put("sname_zh", "SIBALU");
		carAsiaLists.add(mapTemp);

		// 铃木
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "SUZUKI");
		mapTemp.put("name", "suzuki");
		mapTemp.put("name_zh", "suzuki_zh");
		mapTemp.put("icon", "icon_suzuki");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.suzuki);
		mapTemp.put("sname_zh", "LINGMU");
		carAsiaLists.add(mapTemp);

		/**
		 * T
		 */

		mapTemp = new HashMap<String, Object>();
		// Here sname_zh repeats softPackageId unchanged, while most entries give it a different
		// romanized form.
		mapTemp.put("softPackageId", "TATA");
		mapTemp.put("name", "tata");
		mapTemp.put("name_zh", "tata_zh");
		mapTemp.put("icon", "icon_tata");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.tata);
		mapTemp.put("sname_zh", "TATA");
		carAsiaLists.add(mapTemp);
		// 丰田
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "TOYOTA");
		mapTemp.put("name", "toyota");
		mapTemp.put("name_zh", "toyota_zh");
		mapTemp.put("icon", "icon_toyota");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.toyota);
		mapTemp.put("sname_zh", "FENGTIAN");

		carAsiaLists.add(mapTemp);
		/**
		 * P
		 */
		// 宝腾
		mapTemp = new HashMap<String, Object>();
		// This second P block lands after the T blocks rather than next to the earlier P block,
		// again because position is insertion order.
		mapTemp.put("softPackageId", "PROTON");
		mapTemp.put("name", "proton");
		mapTemp.put("name_zh", "proton_zh");
		mapTemp.put("icon", "icon_proton");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.proton);
		mapTemp.put("sname_zh", "BAOTENG");
		carAsiaLists.add(mapTemp);

		/**
		 * F
		 */
		// 福特
		mapTemp = new HashMap<String, Object>();
		// softPackageId and name differ in stem here: the id is FORD while name, name_zh, icon and
		// the R.string field all use azford. Code that derives a name from the lower-case id, or
		// the reverse, will not reach this row. The ids in the other two regions for rows with a
		// similar name are spelled differently, so all three remain distinct.
		mapTemp.put("softPackageId", "FORD");
		mapTemp.put("name", "azford");
		mapTemp.put("name_zh", "azford_zh");
		mapTemp.put("icon", "icon_azford");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.azford);
		mapTemp.put("sname_zh", "AOZHOUFUTE");
		carAsiaLists.add(mapTemp);

		// 泰国五十铃
		mapTemp = new HashMap<String, Object>();
		// This id and two more below it share the same ending, and each is a distinct key. A match
		// must therefore compare the whole string with equals; contains or endsWith would hit
		// several rows at once.
		mapTemp.put("softPackageId", "TLISUZU");
		mapTemp.put("name", "tlisuzu");
		mapTemp.put("name_zh", "tlisuzu_zh");
		mapTemp.put("icon", "icon_tlisuzu");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.tlisuzu);
		mapTemp.put("sname_zh", "TAIGUOWUSHILING");

		carAsiaLists.add(mapTemp);
		/**
		 * J
		 */
		// 日本五十铃
		mapTemp = new HashMap<String, Object>();
		// sname_zh for this row has no prefix, while the row above carries a longer form; the two
		// are independent literals.
		mapTemp.put("softPackageId", "JPISUZU");
		mapTemp.put("name", "jpisuzu");
		mapTemp.put("name_zh", "jpisuzu_zh");
		mapTemp.put("icon", "icon_jpisuzu");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.jpisuzu);
		mapTemp.put("sname_zh", "WUSHILING");

		carAsiaLists.add(mapTemp);
		/**
		 * 雷克萨斯
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "LEXUS");
		mapTemp.put("name", "lexus");
		mapTemp.put("name_zh", "lexus_zh");
		mapTemp.put("icon", "icon_lexus");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.lexus);
		mapTemp.put("sname_zh", "LEIKESASI");

		carAsiaLists.add(mapTemp);

		/**
		 * 中国车系
		 */
		// 长安
		mapTemp = new HashMap<String, Object>();
		// The blocks from here on stay in the same list with areaId 4. A heading comment does not
		// split them into another group, and their name_zh values mix _cn and _zh suffixes.
		mapTemp.put("softPackageId", "CHANGAN");
		mapTemp.put("name", "changan");
		mapTemp.put("name_zh", "changan_cn");
		mapTemp.put("icon", "icon_changan");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.changan);
		mapTemp.put("sname_zh", "CHANGANQICHE");

		carAsiaLists.add(mapTemp);

		// 长城
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "CHANGCHENG");
		mapTemp.put("name", "changcheng");
		mapTemp.put("name_zh", "changcheng_cn");
		mapTemp.put("icon", "icon_changcheng");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.changcheng);
		mapTemp.put("sname_zh", "CHANGCHENGQICHE");

		carAsiaLists.add(mapTemp);

		// 昌河
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "CHANGHE");
		mapTemp.put("name", "changhe");
		mapTemp.put("name_zh", "changhe_cn");
		mapTemp.put("icon", "icon_changhe");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.changhe);
		mapTemp.put("sname_zh", "CHANGHEQICHE");

		carAsiaLists.add(mapTemp);

		// 比亚迪
		mapTemp = new HashMap<String, Object>();
		// The name-like keys diverge here: softPackageId and icon use one stem, while name,
		// name_zh and the R.string field use another, so none of these keys can be computed from
		// the rest.
		mapTemp.put("softPackageId", "FLYER");
		mapTemp.put("name", "byd");
		mapTemp.put("name_zh", "byd_cn");
		mapTemp.put("icon", "icon_flyer");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.byd);
		mapTemp.put("sname_zh", "BIYADIQICHE");

		carAsiaLists.add(mapTemp);

		// 哈飞
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "HAFEI");
		mapTemp.put("name", "hafei");
		mapTemp.put("name_zh", "hafei_cn");
		mapTemp.put("icon", "icon_hafei");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.hafei);
		mapTemp.put("sname_zh", "HAFEIQICHE");

		carAsiaLists.add(mapTemp);

		// 金龙
		mapTemp = new HashMap<String, Object>();
		// name uses an underscore form that matches neither the softPackageId stem nor the icon
		// stem, so all three must be copied exactly when this row is edited.
		mapTemp.put("softPackageId", "JINLONG");
		mapTemp.put("name", "king_long");
		mapTemp.put("name_zh", "king_long_zh");
		mapTemp.put("icon", "icon_jinlong");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.king_long);
		mapTemp.put("sname_zh", "XIAMENJINLONG");

		carAsiaLists.add(mapTemp);

		// 柳微
		mapTemp = new HashMap<String, Object>();
		// The _TY suffix is on softPackageId and, in lower case, on icon, while name and name_zh
		// drop it.
		mapTemp.put("softPackageId", "LIUWEI_TY");
		mapTemp.put("name", "liuwei");
		mapTemp.put("name_zh", "liuwei_zh");
		mapTemp.put("icon", "icon_liuwei_ty");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.liuwei);
		mapTemp.put("sname_zh", "LIUZHOUWULING");

		carAsiaLists.add(mapTemp);

		// 中顺
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "ZHONGSHUN");
		mapTemp.put("name", "polarsun");
		mapTemp.put("name_zh", "polarsun_zh");
		mapTemp.put("icon", "icon_zhongshun");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.polarsun);
		mapTemp.put("sname_zh", "ZHONGSHUNQICHE");

		carAsiaLists.add(mapTemp);

		// 中泰
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "ZHONGTAI");
		mapTemp.put("name", "zotye");
		mapTemp.put("name_zh", "zotye_zh");
		mapTemp.put("icon", "icon_zhongtai");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.zotye);
		mapTemp.put("sname_zh", "ZHONGTAIQICHE");

		carAsiaLists.add(mapTemp);

		// 中兴
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "ZHONGXING");
		mapTemp.put("name", "zhongxing");
		mapTemp.put("name_zh", "zhongxing_zh");
		mapTemp.put("icon", "icon_zhongxing");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.zhongxing);
		mapTemp.put("sname_zh", "ZHONGXINQICHE");

		carAsiaLists.add(mapTemp);

		// 新凯
		mapTemp = new HashMap<String, Object>();
		// This softPackageId is stored in mixed case. String.equals is case-sensitive, so a lookup
		// must use this exact spelling or use equalsIgnoreCase.
		mapTemp.put("softPackageId", "Xinkai");
		mapTemp.put("name", "xinkai");
		mapTemp.put("name_zh", "xinkai_zh");
		mapTemp.put("icon", "icon_xinkai");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.xinkai);
		mapTemp.put("sname_zh", "XINKAIQICHE");

		carAsiaLists.add(mapTemp);
		/**
		 * 吉利
		 */
		mapTemp = new HashMap<String, Object>();
		// softPackageId, name and icon each use a different stem for this entry, so a search by
		// any one key cannot be turned into a search by another.
		mapTemp.put("softPackageId", "HAOQING");
		mapTemp.put("name", "geely");
		mapTemp.put("name_zh", "geely_cn");
		mapTemp.put("icon", "icon_geely");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.geely);
		mapTemp.put("sname_zh", "JILIQICHE");

		carAsiaLists.add(mapTemp);
		/**
		 * 奇瑞
		 */
		mapTemp = new HashMap<String, Object>();
		// The id keeps the _TY suffix while the icon drops it, the reverse of the LIUWEI_TY row
		// where the icon keeps the suffix.
		mapTemp.put("softPackageId", "QIRUI_TY");
		mapTemp.put("name", "chery");
		mapTemp.put("name_zh", "chery_cn");
		mapTemp.put("icon", "icon_qirui");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.chery);
		mapTemp.put("sname_zh", "QIRUIJIAOCHE");

		carAsiaLists.add(mapTemp);

		/**
		 * 江淮
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "JACTY");
		mapTemp.put("name", "jacty");
		mapTemp.put("name_zh", "jacty_cn");
		mapTemp.put("icon", "icon_jac");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.jacty);
		mapTemp.put("sname_zh", "JIANGHUAIJIAOCHE");

		carAsiaLists.add(mapTemp);

		/**
		 * 轻客五十铃
		 */
		mapTemp = new HashMap<String, Object>();
		// The id here is the bare form whose ending the two earlier ids share. sname_zh uses a
		// romanized stem unrelated to the id, since sname_zh is free text.
		mapTemp.put("softPackageId", "ISUZU");
		mapTemp.put("name", "isuzu");
		mapTemp.put("name_zh", "isuzu_cn");
		mapTemp.put("icon", "icon_isuzu");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.isuzu);
		mapTemp.put("sname_zh", "JIANGLINGQICHE");

		carAsiaLists.add(mapTemp);

		/**
		 * 华晨
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "HUACHEN");
		// name starts with an upper-case letter, unlike the other names, and name_zh keeps that
		// capital. Any equals match on these keys must respect case, just as for softPackageId.
		mapTemp.put("name", "Brilliance");
		mapTemp.put("name_zh", "Brilliance_cn");
		mapTemp.put("icon", "icon_huachen");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.Brilliance);
		mapTemp.put("sname_zh", "HUACHENQICHE");

		carAsiaLists.add(mapTemp);
		/**
		 * 骄
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "JIAO");
		mapTemp.put("name", "gonow");
		mapTemp.put("name_zh", "gonow_cn");
		mapTemp.put("icon", "icon_jiao");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.gonow);
		mapTemp.put("sname_zh", "JIAOQICHE");

		carAsiaLists.add(mapTemp);

		/**
		 * 夏利 是天津一汽
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "XIALI");
		mapTemp.put("name", "xiali");
		mapTemp.put("name_zh", "xiali_cn");
		mapTemp.put("icon", "icon_xiali");
		mapTemp.put("areaId", 4);
		mapTemp.put("sname", R.string.xiali);
		mapTemp.put("sname_zh", "TIANJINYIQI");

		carAsiaLists.add(mapTemp);
		/**
		 * 购买车型
		 */
		mapTemp = new HashMap<String, Object>();
		// The BUYSOFTPACKAGE row closes every region list. Its name and name_zh hold the same
		// string with no suffix, and it reuses the DEMO icon rather than one of its own.
		mapTemp.put("softPackageId", "BUYSOFTPACKAGE");
		mapTemp.put("name", "buysoftpackage");
		mapTemp.put("name_zh", "buysoftpackage");
		mapTemp.put("icon", "icon_demo");
		mapTemp.put("areaId", 4);
		// The sname_zh "zzz" is lower case, so under String.compareTo it ranks after every other
		// sname_zh in this method, including the lower-case one above, which starts with a letter
		// below z.
		mapTemp.put("sname", R.string.z);
		mapTemp.put("sname_zh", "zzz");

		carAsiaLists.add(mapTemp);

		// Returns the 45-map list built on this call; it is a new ArrayList, and data() places it
		// at outer index 0.
		return carAsiaLists;
	}

	// 欧洲车系
	public static List<HashMap<String, Object>> euro() {
		// Built the same way as asia(): seven keys per map, list order equal to add order, and the
		// first map taken from the declaration two lines down. The same reassign-before-put rule
		// holds for every block after the first.
		List<HashMap<String, Object>> carEuroLists = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> group = new HashMap<String, Object>();
		HashMap<String, Object> mapTemp = new HashMap<String, Object>();

		// 标题
		mapTemp.put("softPackageId", "EOBD2");
		mapTemp.put("name", "eobd2");
		mapTemp.put("name_zh", "eobd2_cn");
		mapTemp.put("icon", "icon_eobd2");
		// Every map in euro() uses areaId 1. For the three rows shared by all regions, this value
		// is the only one that tells this copy apart from the others.
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.a);
		mapTemp.put("sname_zh", "A");
		carEuroLists.add(mapTemp);

		// 标题
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "DEMO");
		mapTemp.put("name", "demo");
		mapTemp.put("name_zh", "demo_zh");
		mapTemp.put("icon", "icon_demo");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.a);
		mapTemp.put("sname_zh", "A");
		carEuroLists.add(mapTemp);

		/**
		 * A
		 */
		// 奥迪

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "AUDI");
		mapTemp.put("name", "audi");
		mapTemp.put("name_zh", "audi_zh");
		mapTemp.put("icon", "icon_audi");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.audi);
		mapTemp.put("sname_zh", "AODI");
		carEuroLists.add(mapTemp);

		/**
		 * B
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "BENZ");
		mapTemp.put("name", "benz");
		mapTemp.put("name_zh", "benz_zh");
		mapTemp.put("icon", "icon_benz");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.benz);
		mapTemp.put("sname_zh", "BENCHI");
		carEuroLists.add(mapTemp);

		// 宝马

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "BMW");
		mapTemp.put("name", "bmw");
		mapTemp.put("name_zh", "bmw_zh");
		mapTemp.put("icon", "icon_bmw");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.bmw);
		mapTemp.put("sname_zh", "BAOMACHEXI");
		carEuroLists.add(mapTemp);

		/**
		 * C
		 */
		// 雪铁龙
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "CITROEN");
		mapTemp.put("name", "citroen");
		mapTemp.put("name_zh", "citroen_zh");
		mapTemp.put("icon", "icon_citroen");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.citroen);
		mapTemp.put("sname_zh", "XUETIANLONG");
		carEuroLists.add(mapTemp);

		/**
		 * D
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "DACIA");
		mapTemp.put("name", "dacia");
		mapTemp.put("name_zh", "dacia_zh");
		mapTemp.put("icon", "icon_dacia");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.dacia);
		mapTemp.put("sname_zh", "DAXIYA");
		carEuroLists.add(mapTemp);

		/**
		 * E
		 */

		mapTemp = new HashMap<String, Object>();
		// This id differs from the ids that asia() and america() give their rows with a similar
		// name, which keeps all three distinct. name here is the bare stem with no region prefix,
		// and icon follows the id rather than name.
		mapTemp.put("softPackageId", "EUROFORD");
		mapTemp.put("name", "ford");
		mapTemp.put("name_zh", "ford_zh");
		mapTemp.put("icon", "icon_euroford");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.ford);
		mapTemp.put("sname_zh", "OUZHOUFUTE");
		carEuroLists.add(mapTemp);
		/**
		 * F
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "FIAT");
		mapTemp.put("name", "fiat");
		mapTemp.put("name_zh", "fiat_zh");
		mapTemp.put("icon", "icon_fiat");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.fiat);
		mapTemp.put("sname_zh", "FEIYATECHEXI");
		carEuroLists.add(mapTemp);

		/**
		 * G
		 */
		// 南非欧宝
		mapTemp = new HashMap<String, Object>();
		// Another mixed-case softPackageId; equals matches must use this exact spelling, while
		// name, name_zh and icon are all lower case.
		mapTemp.put("softPackageId", "Gmsa");
		mapTemp.put("name", "gmsa");
		mapTemp.put("name_zh", "gmsa_zh");
		mapTemp.put("icon", "icon_gmsa");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.gmsa);
		mapTemp.put("sname_zh", "NANFEIOUBAO");
		carEuroLists.add(mapTemp);

		/**
		 * J
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "JAGUAR");
		mapTemp.put("name", "jaguar");
		mapTemp.put("name_zh", "jaguar_zh");
		mapTemp.put("icon", "icon_jaguar");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.jaguar);
		mapTemp.put("sname_zh", "JIEBAO");
		carEuroLists.add(mapTemp);
		/**
		 * L
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "LANCIA");
		mapTemp.put("name", "lancia");
		mapTemp.put("name_zh", "lancia_zh");
		mapTemp.put("icon", "icon_lancia");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.lancia);
		mapTemp.put("sname_zh", "LANQIYA");
		carEuroLists.add(mapTemp);
		// 路虎
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "LANDROVER");
		// name and name_zh use an underscore while softPackageId and icon run the words together,
		// so these keys differ in form as well as case.
		mapTemp.put("name", "land_rover");
		mapTemp.put("name_zh", "land_rover_zh");
		mapTemp.put("icon", "icon_landrover");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.land_rover);
		mapTemp.put("sname_zh", "LUHU");
		carEuroLists.add(mapTemp);

		/**
		 * M
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "MINI");
		mapTemp.put("name", "mini");
		mapTemp.put("name_zh", "mini_zh");
		mapTemp.put("icon", "icon_mini");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.mini);
		mapTemp.put("sname_zh", "MINI");
		carEuroLists.add(mapTemp);

		/**
		 * O
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "OPEL");
		mapTemp.put("name", "opel");
		mapTemp.put("name_zh", "opel_zh");
		mapTemp.put("icon", "icon_opel");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.opel);
		mapTemp.put("sname_zh", "OUBAOCHEXI");
		carEuroLists.add(mapTemp);
		/**
		 * P
		 */
		// 标致
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "PEUGEOT");
		mapTemp.put("name", "peugeot");
		mapTemp.put("name_zh", "peugeot_zh");
		mapTemp.put("icon", "icon_peugeot");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.peugeot);
		mapTemp.put("sname_zh", "BIAOZHI");
		carEuroLists.add(mapTemp);
		/**
		 * R
		 */
		// 雷诺
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "RENAULT");
		mapTemp.put("name", "renault");
		mapTemp.put("name_zh", "renault_zh");
		mapTemp.put("icon", "icon_renault");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.renault);
		mapTemp.put("sname_zh", "LEINUO");
		carEuroLists.add(mapTemp);
		// 罗米欧
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "ROMEO");
		mapTemp.put("name", "romeo");
		mapTemp.put("name_zh", "romeo_zh");
		mapTemp.put("icon", "icon_romeo");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.romeo);
		mapTemp.put("sname_zh", "LUOMIOU");
		carEuroLists.add(mapTemp);

		// 罗孚
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "ROVER");
		mapTemp.put("name", "rover");
		mapTemp.put("name_zh", "rover_zh");
		mapTemp.put("icon", "icon_rover");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.rover);
		mapTemp.put("sname_zh", "LUOFU");
		carEuroLists.add(mapTemp);
		/**
		 * S
		 */

		// 萨博
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "SAAB");
		mapTemp.put("name", "saab");
		mapTemp.put("name_zh", "saab_zh");
		mapTemp.put("icon", "icon_saab");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.saab);
		mapTemp.put("sname_zh", "SABO");
		carEuroLists.add(mapTemp);

		/**
		 * 西亚特
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "SEAT");
		mapTemp.put("name", "seat");
		mapTemp.put("name_zh", "seat_zh");
		mapTemp.put("icon", "icon_seat");
		mapTemp.put("areaId", 1);

		mapTemp.put("sname", R.string.seat);
		mapTemp.put("sname_zh", "XITE");
		carEuroLists.add(mapTemp);

		/**
		 * 斯柯达
		 */

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "SKODA");
		mapTemp.put("name", "skoda");
		mapTemp.put("name_zh", "skoda_zh");
		mapTemp.put("icon", "icon_skoda");
		mapTemp.put("areaId", 1);

		mapTemp.put("sname", R.string.skoda);
		mapTemp.put("sname_zh", "SIKEDA");
		carEuroLists.add(mapTemp);

		/**
		 * S
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "SMART");
		mapTemp.put("name", "smart");
		mapTemp.put("name_zh", "smart_zh");
		mapTemp.put("icon", "icon_smart");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.smart);
		// sname_zh is free text here and does not follow the softPackageId stem.
		mapTemp.put("sname_zh", "JINGLING");
		carEuroLists.add(mapTemp);

		mapTemp = new HashMap<String, Object>();
		// This block and the next have no heading comment; their position is fixed only by the
		// order of the add calls around them.
		mapTemp.put("softPackageId", "SPRINTER");
		mapTemp.put("name", "sprinter");
		mapTemp.put("name_zh", "sprinter_zh");
		mapTemp.put("icon", "icon_sprinter");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.sprinter);
		mapTemp.put("sname_zh", "BENCHISHANWUCHE");
		carEuroLists.add(mapTemp);

		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "VAZ");
		mapTemp.put("name", "vaz");
		mapTemp.put("name_zh", "vaz_zh");
		mapTemp.put("icon", "icon_vaz");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.vaz);
		mapTemp.put("sname_zh", "VAZ");
		carEuroLists.add(mapTemp);
		/**
		 * V
		 */
		mapTemp = new HashMap<String, Object>();
		// Two blocks share the V heading. Headings may repeat, and a repeat does not merge or
		// replace entries.
		mapTemp.put("softPackageId", "VOLVO");
		mapTemp.put("name", "volvo");
		mapTemp.put("name_zh", "volvo_zh");
		mapTemp.put("icon", "icon_volvo");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.volvo);
		mapTemp.put("sname_zh", "WOERWOCHEXI");
		carEuroLists.add(mapTemp);

		/**
		 * V
		 */
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "VW");
		mapTemp.put("name", "vw");
		mapTemp.put("name_zh", "vw_zh");
		mapTemp.put("icon", "icon_vw");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.vw);
		mapTemp.put("sname_zh", "DAZHONG"); // 大众
		carEuroLists.add(mapTemp);
		/**
		 * G
		 */
		mapTemp = new HashMap<String, Object>();
		// A G block placed after the V blocks, again because list order is code order and not
		// alphabetical.
		mapTemp.put("softPackageId", "GAZ");
		mapTemp.put("name", "gaz");
		mapTemp.put("name_zh", "gaz_zh");
		mapTemp.put("icon", "icon_gaz");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.gaz);
		mapTemp.put("sname_zh", "GEZI");
		carEuroLists.add(mapTemp);

		/**
		 * P
		 */
		mapTemp = new HashMap<String, Object>();
		// This block comes after a later letter as well, so it sits second to last in the list,
		// just before the closing row.
		mapTemp.put("softPackageId", "PORSCHE");
		mapTemp.put("name", "porsche");
		mapTemp.put("name_zh", "porsche_zh");
		mapTemp.put("icon", "icon_porsche");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.porsche);
		mapTemp.put("sname_zh", "BAOSHIJIE");
		carEuroLists.add(mapTemp);
		/**
		 * 购买车型
		 */
		mapTemp = new HashMap<String, Object>();
		// The same closing BUYSOFTPACKAGE row as in asia(), differing only in areaId 1.
		mapTemp.put("softPackageId", "BUYSOFTPACKAGE");
		mapTemp.put("name", "buysoftpackage");
		mapTemp.put("name_zh", "buysoftpackage");
		mapTemp.put("icon", "icon_demo");
		mapTemp.put("areaId", 1);
		mapTemp.put("sname", R.string.z);
		mapTemp.put("sname_zh", "zzz");

		carEuroLists.add(mapTemp);

		// Returns the 30-map list built on this call; data() places it at outer index 1.
		return carEuroLists;
	}

	// 美洲车系
	public static List<HashMap<String, Object>> america() {

		// america() follows the same pattern with the shortest list: the two leading rows, three
		// makes and the closing row, six maps in all.
		List<HashMap<String, Object>> carAmericaLists = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> group = new HashMap<String, Object>();
		HashMap<String, Object> mapTemp = new HashMap<String, Object>();
		// 标题
		mapTemp.put("softPackageId", "EOBD2");
		mapTemp.put("name", "eobd2");
		mapTemp.put("name_zh", "eobd2_cn");
		mapTemp.put("icon", "icon_eobd2");
		// areaId 3 marks every map in this method, including the shared leading and closing rows.
		mapTemp.put("areaId", 3);
		mapTemp.put("sname", R.string.a);
		mapTemp.put("sname_zh", "A");
		carAmericaLists.add(mapTemp);
		// 标题
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "DEMO");
		mapTemp.put("name", "demo");
		mapTemp.put("name_zh", "demo_zh");
		mapTemp.put("icon", "icon_demo");
		mapTemp.put("areaId", 3);
		mapTemp.put("sname", R.string.a);
		mapTemp.put("sname_zh", "A");
		carAmericaLists.add(mapTemp);
		/**
		 * C
		 */
		// 克莱斯勒
		mapTemp = new HashMap<String, Object>();
		// The first make row sits at index 2, right after the two leading rows, as in the other
		// regions.
		mapTemp.put("softPackageId", "CHRYSLER");
		mapTemp.put("name", "chrysler");
		mapTemp.put("name_zh", "chrysler_zh");
		mapTemp.put("icon", "icon_chrysler");
		mapTemp.put("areaId", 3);
		mapTemp.put("sname", R.string.chrysler);
		mapTemp.put("sname_zh", "KELAISILE");
		carAmericaLists.add(mapTemp);

		/**
		 * G
		 */
		// 通用
		mapTemp = new HashMap<String, Object>();
		mapTemp.put("softPackageId", "GM");
		mapTemp.put("name", "gm");
		mapTemp.put("name_zh", "gm_zh");
		mapTemp.put("icon", "icon_gm");
		mapTemp.put("areaId", 3);
		mapTemp.put("sname", R.string.gm);
		mapTemp.put("sname_zh", "TONGYONG");
		carAmericaLists.add(mapTemp);

		// 福特
		mapTemp = new HashMap<String, Object>();
		// The USAFORD id keeps this row distinct from the rows with a similar stem in the other
		// two regions, and name, name_zh and icon carry a matching usa prefix.
		mapTemp.put("softPackageId", "USAFORD");
		mapTemp.put("name", "usa_ford");
		mapTemp.put("name_zh", "usa_ford_zh");
		mapTemp.put("icon", "icon_usaford");
		mapTemp.put("areaId", 3);
		mapTemp.put("sname", R.string.usa_ford);
		mapTemp.put("sname_zh", "MEIGUOFUTE");
		carAmericaLists.add(mapTemp);
		/**
		 * 购买车型
		 */
		mapTemp = new HashMap<String, Object>();
		// The closing row repeats the other regions' copies except for areaId 3, so all three
		// copies stay distinguishable only by areaId or outer index.
		mapTemp.put("softPackageId", "BUYSOFTPACKAGE");
		mapTemp.put("name", "buysoftpackage");
		mapTemp.put("name_zh", "buysoftpackage");
		mapTemp.put("icon", "icon_demo");
		mapTemp.put("areaId", 3);
		mapTemp.put("sname", R.string.z);
		mapTemp.put("sname_zh", "zzz");
		carAmericaLists.add(mapTemp);
		// Returns the six-map list built on this call; data() places it at outer index 2.
		return carAmericaLists;
	}
}
