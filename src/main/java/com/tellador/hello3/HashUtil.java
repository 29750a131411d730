/*
 * Maps string keys to fixed Chinese captions, and picks a random line of text for a label from
 * lists loaded out of three raw resources. The constructor creates all six maps and then fills
 * them. initHashMap stores the fixed captions, and initMeiJU passes each raw resource through
 * readMeiju into its own label-to-list map. getDesMap returns one fixed caption by type and key,
 * while getMjMap chooses a list and returns a random entry from it.
 */
package com.tellador.hello3;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Keys in the three caption maps are numeric strings such as "12", not integers, so callers must
 * pass the key in that text form.
 */
public class HashUtil {
	/**
	 * Used only by initMeiJU to open the raw resources.
	 */
	private Context context;
	/**
	 * These three maps each hold one caption per key. initHashMap fills them and getDesMap reads
	 * them.
	 */
	private Map changjing_map;
	private Map fenlei_map;
	private Map shiwu_map;
	/**
	 * These three maps hold an ArrayList of texts per label, filled by readMeiju from the
	 * meiju_changjing, meiju_shiwu and meiju_all resources respectively.
	 */
	private Map meiju_changjing_map;
	private Map meiju_shiwu_map;
	/**
	 * getMjMap falls back to the "999" entry here, so this list must exist and be non-empty once
	 * initMeiJU has run.
	 */
	private Map meiju_all_map;


	/**
	 * The maps must be created before the two init calls, because both write into them.
	 */
	public HashUtil(Context context) {
		this.context = context;
		changjing_map = new HashMap();
		fenlei_map = new HashMap();
		shiwu_map = new HashMap();
		meiju_changjing_map = new HashMap();
		meiju_shiwu_map = new HashMap();
		meiju_all_map = new HashMap();

		this.initHashMap();
		this.initMeiJU();
	}

	/**
	 * Any type other than "changjing" or "fenlei", including null, reads shiwu_map. Comparing with
	 * the literal first keeps a null type from throwing, and a missing key returns null.
	 */
	public String getDesMap(String type, String key) {
		if ("changjing".equals(type)) {
			return (String) changjing_map.get(key);
		}else if ("fenlei".equals(type)) {
			return (String) fenlei_map.get(key);
		} else {
			return (String) shiwu_map.get(key);
		}
	}

	/**
	 * For example, type "shiwu" with key "7" draws from meiju_shiwu_map's "7" list if that label
	 * was loaded. Any other type, or an absent key, draws from meiju_all_map's "999" list.
	 */
	public String getMjMap(String type, String key) {
		Map curMap;
		if ("changjing".equals(type)) {
			curMap = meiju_changjing_map;
		}else if ("shiwu".equals(type)) {
			curMap = meiju_shiwu_map;
		} else {
			curMap = meiju_all_map;
			// For types other than "changjing" and "shiwu" the caller's key is ignored.
			key = "999";
		}
		// Unknown labels fall back to the generic list
		if (!curMap.containsKey(key)) {
			curMap = meiju_all_map;
			key = "999";
		}
		ArrayList object = (ArrayList) curMap.get(key);
		Random rand = new Random();
		// The list must be non-empty, because nextInt(0) throws IllegalArgumentException. A list
		// of 3 yields index 0, 1 or 2, each equally likely.
		int res_int = rand.nextInt(object.size());
		System.out.println("Get x in y:"+res_int+"/"+object.size());
		return (String) object.get(res_int);
	}

	/**
	 * Each stream is handed to readMeiju, which closes it when it is done.
	 */
	public void initMeiJU() {
		Resources res = context.getResources();
		InputStream inputStream_changjing = res.openRawResource(R.raw.meiju_changjing);
		InputStream inputStream_shiwu = res.openRawResource(R.raw.meiju_shiwu);
		InputStream inputStream_other = res.openRawResource(R.raw.meiju_all);
		readMeiju(inputStream_changjing, meiju_changjing_map);
		readMeiju(inputStream_shiwu, meiju_shiwu_map);
		readMeiju(inputStream_other, meiju_all_map);
		System.out.println("Init meiju done!");
	}

	/**
	 * Parses one resource into curMap, adding to any lists already there; read errors are printed,
	 * and parsing stops at the failing line. The stream is closed at the end.
	 */
	public void readMeiju(InputStream inputStream, Map curMap) {
		InputStreamReader inputStreamReader = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		String line;
		try {
			// Each line has the form "text###label"; texts are grouped by label
			while ((line = bufferedReader.readLine()) != null) {
				// For example, "Hello###5" splits into text "Hello" and label "5". "a###" gives
				// one element, because split drops trailing empty strings, so that line is
				// skipped. So are lines with no separator or with more than one.
				String[] strings = line.split("###");
				if (strings.length != 2) {
					continue;
				}
				String text = strings[0];
				String label = strings[1];
				// Texts for a repeated label are appended in file order. Duplicate lines are kept,
				// so they are picked more often, and calling this again on the same map extends
				// the existing lists.
				if (curMap.containsKey(label)) {
					ArrayList res_mj = (ArrayList)curMap.get(label);
					res_mj.add(text);
					curMap.put(label, res_mj);
				} else {
					ArrayList res_mj = new ArrayList();
					res_mj.add(text);
					curMap.put(label, res_mj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the BufferedReader also closes the wrapped reader and the resource
				// stream.
				bufferedReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The keys are not contiguous. shiwu_map has no entry for keys such as "17" or "21", so
	 * getDesMap returns null for them. Calling this again only overwrites entries with the same
	 * values.
	 */
	public void initHashMap() {

		// Keys "0" and "1" share the same caption.
		changjing_map.put("0", "场景识别中");
		changjing_map.put("1", "场景识别中");
		changjing_map.put("2", "浪漫的沙滩");
		changjing_map.put("3", "蓝天 那是心飞翔的地方");
		changjing_map.put("4", "最美不过夕阳红");
		changjing_map.put("5", "民以食为天");
		changjing_map.put("6", "花儿开了");
		changjing_map.put("7", "舒适养眼的绿色植物");
		changjing_map.put("8", "白雪纷纷");
		changjing_map.put("9", "宁静的夜晚");
		changjing_map.put("10", "舞动的文字");
		changjing_map.put("11", "属于你自己的舞台");
		changjing_map.put("12", "可爱的猫咪");
		changjing_map.put("13", "忠诚的狗狗");
		changjing_map.put("14", "绚丽的烟花");
		changjing_map.put("15", "阴天也是一种美");
		changjing_map.put("16", "大珠小珠落玉盘");
		changjing_map.put("17", "憨厚的国宝大熊猫");
		changjing_map.put("18", "酷酷的汽车");
		changjing_map.put("19", "唯美的老建筑");
		changjing_map.put("20", "骑上自行车，来场说走就走的旅行");
		changjing_map.put("21", "飞流直下三千尺的瀑布");
		// 分类
		fenlei_map.put("0", "颜值爆棚，世界因你而美");
		fenlei_map.put("1", "留住舌尖上的味道");
		fenlei_map.put("2", "风景很美，有陪你看的人么？");
		fenlei_map.put("3", "一堆文字，情书？");
		fenlei_map.put("4", "闻到了节日的味道");
		fenlei_map.put("5", "举办活动");
		fenlei_map.put("6", "可爱的动物，人与自然的和谐");
		fenlei_map.put("7", "生命在于运动");
		fenlei_map.put("8", "交通工具让我们在一起");
		fenlei_map.put("9", "家的温暖");
		fenlei_map.put("10", "现代文明离不开电器");
		fenlei_map.put("11", "我们都是艺术家");
		fenlei_map.put("12", "工具让我们成为生活大师");
		fenlei_map.put("13", "靓丽的服饰");
		fenlei_map.put("14", "绚丽多彩的配饰");
		fenlei_map.put("15", "勾起童年记忆的玩具");
		// Both fenlei_map and shiwu_map also accept the key "-2", outside the non-negative range
		// used elsewhere.
		fenlei_map.put("-2", "你的每张照片都是独一无二的");
		shiwu_map.put("0", "人像");
		shiwu_map.put("1", "美食");
		shiwu_map.put("2", "风景");
		shiwu_map.put("3", "文档");
		shiwu_map.put("4", "身份证");
		shiwu_map.put("5", "护照");
		shiwu_map.put("6", "银行卡");
		shiwu_map.put("7", "自行车");
		shiwu_map.put("8", "巴士");
		shiwu_map.put("9", "船");
		shiwu_map.put("10", "火车");
		shiwu_map.put("11", "飞机");
		shiwu_map.put("12", "汽车");
		shiwu_map.put("13", "鸟");
		shiwu_map.put("14", "猫");
		shiwu_map.put("15", "狗");
		shiwu_map.put("16", "鱼");
		shiwu_map.put("18", "衣柜");
		shiwu_map.put("19", "手机");
		shiwu_map.put("20", "笔记本电脑");
		shiwu_map.put("24", "婚纱");
		shiwu_map.put("25", "花朵");
		shiwu_map.put("26", "积木");
		shiwu_map.put("27", "寿司");
		shiwu_map.put("28", "烧烤");
		shiwu_map.put("29", "香蕉");
		shiwu_map.put("31", "西瓜");
		shiwu_map.put("32", "面条");
		shiwu_map.put("34", "钢琴");
		shiwu_map.put("35", "婚礼");
		shiwu_map.put("36", "下棋");
		shiwu_map.put("37", "篮球");
		shiwu_map.put("38", "羽毛球");
		shiwu_map.put("39", "足球");
		shiwu_map.put("40", "城市俯瞰");
		shiwu_map.put("41", "日出日落");
		shiwu_map.put("42", "大海");
		shiwu_map.put("43", "桥");
		shiwu_map.put("44", "天空");
		shiwu_map.put("45", "草地");
		shiwu_map.put("46", "街道");
		shiwu_map.put("47", "夜景");
		shiwu_map.put("49", "树林");
		shiwu_map.put("50", "湖泊");
		shiwu_map.put("51", "雪");
		shiwu_map.put("52", "山");
		shiwu_map.put("53", "建筑");
		shiwu_map.put("54", "云");
		shiwu_map.put("55", "瀑布");
		shiwu_map.put("56", "雾");
		shiwu_map.put("57", "瓷器");
		shiwu_map.put("58", "模特");
		shiwu_map.put("59", "彩虹");
		shiwu_map.put("60", "蜡烛");
		shiwu_map.put("62", "自由女神像");
		shiwu_map.put("63", "演示文稿");
		shiwu_map.put("66", "婴儿车");
		shiwu_map.put("67", "合影");
		shiwu_map.put("68", "聚餐");
		shiwu_map.put("69", "埃菲尔铁塔");
		shiwu_map.put("70", "海豚");
		shiwu_map.put("71", "长颈鹿");
		shiwu_map.put("72", "企鹅");
		shiwu_map.put("73", "老虎");
		shiwu_map.put("74", "斑马");
		shiwu_map.put("76", "狮子");
		shiwu_map.put("77", "大象");
		shiwu_map.put("78", "豹");
		shiwu_map.put("79", "孔雀");
		shiwu_map.put("80", "黑板");
		shiwu_map.put("81", "气球");
		shiwu_map.put("83", "空调");
		shiwu_map.put("84", "洗衣机");
		shiwu_map.put("85", "冰箱");
		shiwu_map.put("86", "相机");
		shiwu_map.put("88", "枪");
		shiwu_map.put("89", "裙子");
		shiwu_map.put("91", "无人机");
		shiwu_map.put("92", "苹果");
		shiwu_map.put("93", "水饺");
		shiwu_map.put("94", "咖啡");
		shiwu_map.put("95", "葡萄");
		shiwu_map.put("96", "火锅");
		shiwu_map.put("97", "毕业照");
		shiwu_map.put("102", "手表");
		shiwu_map.put("103", "眼镜");
		shiwu_map.put("104", "摩天轮");
		shiwu_map.put("105", "喷泉");
		shiwu_map.put("106", "亭子");
		shiwu_map.put("107", "烟花");
		shiwu_map.put("108", "名片");
		shiwu_map.put("109", "骑马");
		shiwu_map.put("110", "演唱会");
		shiwu_map.put("111", "帆船");
		shiwu_map.put("112", "大熊猫");
		shiwu_map.put("113", "生日蛋糕");
		shiwu_map.put("114", "生日");
		shiwu_map.put("115", "圣诞");
		shiwu_map.put("116", "长城");
		shiwu_map.put("117", "东方明珠");
		shiwu_map.put("118", "小蛮腰");
		shiwu_map.put("120", "塔");
		shiwu_map.put("121", "兔子");
		shiwu_map.put("123", "拉杆箱");
		shiwu_map.put("124", "美甲");
		shiwu_map.put("125", "吉他");
		shiwu_map.put("128", "剪刀手");
		shiwu_map.put("129", "游泳");
		shiwu_map.put("130", "骑自行车");
		shiwu_map.put("131", "跳跃");
		shiwu_map.put("132", "拥抱");
		shiwu_map.put("133", "划船");
		shiwu_map.put("-2", "其它");
		System.out.println("Init description done!");
	}

}
