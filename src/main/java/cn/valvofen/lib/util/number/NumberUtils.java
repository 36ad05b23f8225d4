package cn.valvofen.lib.util.number;

import cn.valvofen.lib.util.text.StringUtils;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * 数值相关的工具类
 */
public class NumberUtils {

    /**
     * 获取当前中国的货币符号
     *
     * @return 国人习惯的人民币￥
     */
    private static String getChinaSymbol() {
        // getSymbol follows the default display locale, so the text may not be ￥ on every device.
        Currency currency = Currency.getInstance(Locale.CHINA);
        String symbol = currency.getSymbol();
        return symbol;
    }

    /**
     * 将String转成long类型
     *
     * @param longStr 转换的String
     * @return long结果，如果转换出错，将返回-1
     */
    public static long toLong(String longStr) {
        // -1 is also a valid parse result, so "-1" cannot be told apart from bad input. A null
        // input is caught too and gives -1.
        long result = -1;
        try {
            result = Long.parseLong(longStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将String转成int类型
     *
     * @param intStr 转换的String
     * @return Int结果，如果转换出错，将返回-1
     */
    public static int toInt(String intStr) {
        int result = -1;

        try {
            result = Integer.parseInt(intStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将String转成double类型
     *
     * @param doubleStr 转换的String
     * @return double结果。如果转换出错，将返回-1
     */
    public static double toDouble(String doubleStr) {
        double result = -1;
        try {
            result = Double.parseDouble(doubleStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取到带有人民币￥符号的价格
     *
     * @param isExactPrice 是否精确的价格，false：是带有起字且可议；
     * @param price        数值型的价格，例如：100.0
     * @return 价格，例如：￥100，带起￥100起
     */
    public static String getPriceWithYuanSigin(double price, boolean isExactPrice) {
        // Negative prices are formatted as an absolute value with "-" in front of the symbol:
        // -100.0 gives "-￥100", and 100.0 with isExactPrice false gives "￥100起".
        if (isExactPrice) {
            // 精确的价格
            if (price < 0) {
                String subStringPrice = getPrice(-price);
                return String.format(StringUtils.append("-", getChinaSymbol(), "%s"), subStringPrice);
            } else {
                return String.format(StringUtils.append(getChinaSymbol(), "%s"), getPrice(price));
            }
        } else {
            // 起的价格
            if (price < 0) {
                String subStringPrice = getPrice(-price);
                return String.format(StringUtils.append("-", getChinaSymbol(), "%s起"), subStringPrice);
            } else {
                return String.format(StringUtils.append(getChinaSymbol(), "%s起"), getPrice(price));
            }
        }
    }

    /**
     * 获取到以“元”结尾的价格
     *
     * @param isExactPrice 是否精确的价格，false：是带有起字且可议；
     * @param price        数值型的价格，例如：100.0
     * @return 价格，例如：100元，带起100起元
     */
    public static String getPriceEndWithYuanSigin(double price, boolean isExactPrice) {
        // Negative values keep their sign from getPrice, for example -5.0 gives "-5元".
        if (isExactPrice) {
            // 精确的价格
            String subStringPrice = getPrice(price);
            return String.format("%s元", subStringPrice);
        } else {
            // 起的价格
            String subStringPrice = getPrice(price);
            return String.format("%s起元", subStringPrice);
        }
    }

    /**
     * 获取保留1位小数的价格
     *
     * @param price 数值型的价格，例如：100.000
     * @return 保留1位小数的价格，例如：100.0
     */
    public static String getPrice2(double price) {
        String formatString = "%.1f";
        // Formatting uses the default locale, so some locales print a comma as the separator. For
        // example, 100.04 gives "100.0".
        String result = String.format(formatString, price);
        return result;
    }

    /**
     * 获取到价格文本，例如：300.0，返回：300
     *
     * @param yourPrice 价格
     * @return 去掉末尾“.0”后的价格
     */
    public static String getPrice(double yourPrice) {
        // String.valueOf gives scientific notation from 1.0E7 up: 12345678.0 becomes "1.2345678E7"
        // and is left unchanged.
        String result = String.valueOf(yourPrice);

        // 去除最后的点，例如：300.0 变成 300 （去除最后的2两个字符）
        if (result.endsWith(".0")) {
            // Only a trailing ".0" is cut: 300.0 gives "300", while 300.5 stays "300.5".
            result = result.substring(0, result.length() - 2);
        }

        return result;
    }

    /**
     * 求解最大公约数
     *
     * @param m int类型值
     * @param n int类型值
     * @return int最大公约数
     */
    public static int gcd(int m, int n) {
        int temp = 0;
        // Euclid's method. gcd(12,18) swaps to (18,12), then (12,6), then (6,0), giving 6.
        // gcd(0,0) returns 0.
        if (m < n) { // 保证m>n,若m<n，则进行数据交换
            temp = m;
            m = n;
            n = temp;
        }
        if (n == 0) {
            return m;
        } else {
            return gcd(n, m % n);
        }
    }

    /**
     * 求解最小公倍数
     *
     * @param m int类型值
     * @param n int类型值
     * @return int最小公倍数
     */
    public static int lcm(int m, int n) {
        // Example: lcm(4,6) = 24 / 2 = 12. The product is taken in int before dividing. lcm(0,0)
        // divides by zero and throws ArithmeticException.
        return m * n / gcd(m, n);
    }

    /**
     * 多个数的最大公约数
     *
     * @param list ArrayList<Integer>
     * @param n    int类型值
     * @return int最大公约数
     */
    public static int ngcd(List<Integer> list, int n) {
        // Only the first n elements are used, and n must be between 1 and list.size(). Example:
        // [12,18,30] with n=3 gives gcd(30, gcd(18,12)) = 6.
        if (n == 1) {
            return list.get(0);
        }
        return gcd(list.get(n - 1), ngcd(list, n - 1));
    }

    /**
     * 多个数的最小公倍数
     *
     * @param list ArrayList<Integer>
     * @param n    int类型值
     * @return int最小公倍数
     */
    public static int nlcm(List<Integer> list, int n) {
        // The same rule for n as ngcd. Example: [4,6,10] with n=3 gives lcm(10, lcm(6,4)) =
        // lcm(10,12) = 60.
        if (n == 1) {
            return list.get(0);
        }
        return lcm(list.get(n - 1), nlcm(list, n - 1));
    }

    /**
     * 获取分期的月供价格，由总价格获取到分期价格
     *
     * @param totalPrice 总的价格
     * @return 向上取整后的月供价格，当小于500元的时候，不予分期
     */
    public static double getInstallMentPrice(double totalPrice) {
        // 0 means no instalments. Below 500 there is no plan.
        if (totalPrice < 500) {
            return 0;
        }
        // The price is spread over 60 months and rounded up: 500 gives ceil(8.33) = 9.0.
        double result = Math.ceil(totalPrice / 60.0d);
        return result;
    }
}
