package app.common;

import java.util.Objects;

/**
 * 暴露两个任意类型数据的容器。用来把成对的东西作为单一的东西传递。
 * 
 * @param <F> 任意类型作为一个暴露的东西。
 * @param <S> 任意类型作为一个暴露的东西。
 */
public class Pair<F, S> {
    /**
     * Pair中的第一元素。
     */
    public final F first;

    /**
     * Pair中的第二元素
     */
    public final S second;

    /**
     * Construct a new Pair.
     * 
     * @param first key参数。
     * @param second value参数
     */
    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * 检查两个参数适当返回相等 检查基于每个元素。
     * 
     * @param o Pair比较一个对象的指定的对象。
     * @return true如果first  = o.key second = o.value
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        // Objects.equals lets either element be null. Pairs with different type arguments are
        // equal when their elements are.
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    /**
     * 计算第一和第二hashcodes之间的XOR。
     * 
     * @return 为了Pair的哈希码值
     */
    @Override
    public int hashCode() {
        // Null elements hash as 0, which matches equals. With XOR, Pair(a, b) and Pair(b, a) hash
        // alike, and Pair(x, x) hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    /**
     * 把pairs 转换为可读字符串。
     * @return pairs可读字符串。
     */
    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }

}
