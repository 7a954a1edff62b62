/*
 * Builds lazy query pipelines: each operator wraps the current Linq in a new one that holds the
 * previous Linq as baseLinq and a ListFun stage as fun. Nothing is read until a terminal method
 * such as toList, size or any calls fun.funInit, which initializes the chain from the source
 * outward, and then pulls elements one at a time through hasNext and next. Every terminal call
 * re-initializes the chain, so one Linq can be evaluated repeatedly and sees the source's current
 * contents each time.
 */
package com.mh.utils.utils.LQ;

import com.mh.utils.utils.Extends;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * linq
 *
 */
public class Linq<T> extends ILinq {
    /**
     * Stage constructor; array stays unset because only the source Linq holds the collection.
     */
    protected Linq(Linq baseLinq, ListFun<T> fun) {
        this.baseLinq = baseLinq;
        this.fun = fun;
    }

    public Linq(Collection<T> array) {
        this.array = array;
        this.fun = new DefaultFun();
    }

    public static <T> Linq<T> load(Collection<T> array) {
        return new Linq<T>(array);
    }

    public static <T> Linq<T> load(T[] ts) {
        // Arrays.asList returns a view backed by ts, and evaluation is lazy, so changes to ts
        // before a terminal call show up in the results.
        List<T> list = Arrays.asList(ts);
        return new Linq<T>(list);
    }

    /**
     * 加载object类型的*注意输入的class必须是基本类型的包装类或String
     * @param obj 数组对象
     * @param cls 数组类型必须是包装类型或String类型
     * @param <T>
     * @return
     */
    public static <T> Linq<T> load(Object obj, Class<T> cls) {
        List list = Extends.arrayToList(obj, cls);
        return new Linq<T>(list);
    }

    public Linq<T> skip(int index) {
        return new Linq<T>(this, new SkipFun<T>(index));
    }

    public Linq<T> take(int max) {
        return new Linq<T>(this, new TakeFun<T>(max));
    }

    public <O> Linq<O> cast() {
        return new Linq<O>(this, new CastFun<T, O>());
    }

    /**
     * The class argument only fixes O; the stage built is the same as for cast().
     */
    public <O> Linq<O> cast(Class<O> cls) {
        return new Linq<O>(this, new CastFun<T, O>());
    }

    public Linq<T> union(Collection<T> set) {
        return new Linq<T>(this, new UnionFun<T>(set));
    }

    public Linq<T> union(T[] set) {
        return new Linq<T>(this, new UnionFun<T>(set));
    }

    public Linq<T> union(Object set, Class<T> cls) {
        return new Linq<T>(this, new UnionFun<T>(set, cls));
    }

    public Linq<T> orderby(OrderByFun<T> fun) {
        return new Linq<T>(this, fun);
    }

    public Linq<T> thenby(ThenByFun<T> fun) {
        return new Linq<T>(this, fun);
    }

    public Linq<T> where(WhereFun<T> fun) {
        return new Linq<T>(this, fun);
    }

    public <O> Linq<O> select(SelectFun<T, O> fun) {
        return new Linq<O>(this, fun);
    }

    /**
     * Unlike the other operators this evaluates at once, calling Run for every element.
     */
    public void foreach(ForeachFun<T> fun) {
        new Linq<T>(this, fun).run();
    }

	/**
	 * 所有数据分组
	 * @param fun
	 * @param <Key>
	 * @return
	 */
	public <Key> Linq<Map.Entry<Key, List<T>>> groupBy(GroupByFun<T, Key> fun) {
		return new Linq<Map.Entry<Key, List<T>>>(this, fun);
	}

    public Linq<T> distinct(DistinctFun<T> fun) {
        return new Linq<T>(this, fun);
    }

    /**
     * Uses the same null-aware equality as the DistinctFun default.
     */
    public Linq<T> distinct() {
        return distinct(new DistinctFun<T>() {
            @Override
            protected boolean equals(T t1, T t2) {
                return t1 == null ? t2 == null : t1.equals(t2);
            }
        });
    }

	/**
	 * 显示运行 需要迭代获取数据 返回结果在ListFun中的current
	 *
	 */
	public void run() {
		// The last element pulled stays in fun.current; funInit does not reset it, so on an empty
		// sequence current keeps any earlier value.
		fun.funInit(this);
		while (fun.hasNext()) {
			fun.next();
		}
	}

    public List<T> toList() {

		ArrayList<T> list = new ArrayList<>();
		fun.funInit(this);
		while (fun.hasNext()) {
			list.add( (T) fun.next());
		}

		return list;
    }

    public boolean any(T item) {
		fun.funInit(this);
		while (fun.hasNext()) {
			Object obj = fun.next();
			// The == test also matches a null item against a null element, where equals cannot be
			// called.
			if (item == obj || obj != null && obj.equals(item))
				return true;
		}
		return false;
    }

    /**
     * Returns null both for an empty sequence and for one whose first element is null.
     */
    public T firstOrDefault() {
		fun.funInit(this);
		if (fun.hasNext()) {
			return (T) fun.next();
		}
		return null;
    }

    public T lastOrDefault() {
		fun.funInit(this);
		T last = null;
		while (fun.hasNext()) {
			last = (T) fun.next();
		}
		return last;
    }

    /**
     * Zero-based position within this stage's output: for [5, 7, 9] and a match on 7 the result is
     * 1, and -1 when nothing matches.
     */
    public int indexOf(WhereFun<T> fun) {
	    this.fun.funInit(this);
        int idx = 0;
        while (this.fun.hasNext()) {
            if (fun.isMatch((T) this.fun.next()))
                return idx;
            idx++;
        }
        return -1;
    }

    public boolean any(WhereFun<T> fun) {
	    this.fun.funInit(this);
        while (this.fun.hasNext()) {
            if (fun.isMatch((T) this.fun.next()))
                return true;
        }
        return false;
    }

    /**
     * An empty sequence gives true, since no element fails the test.
     */
    public boolean all(WhereFun<T> fun) {
	    this.fun.funInit(this);
        while (this.fun.hasNext()) {
            if (!fun.isMatch((T) this.fun.next()))
                return false;
        }
        return true;
    }

    /**
     * Scans every element, so for [7, 5, 7] with a match on 7 it returns 2.
     */
    public int lastIndexOf(WhereFun<T> fun) {
	    this.fun.funInit(this);
        int idx = 0;
        int lastIdx = -1;
        while (this.fun.hasNext()) {
            if (fun.isMatch((T) this.fun.next()))
                lastIdx = idx;
            idx++;
        }
        return lastIdx;
    }

    /**
     * 把linq 以指定分隔符拼接加载出来
     *
     * @param split
     * @return
     */
    public String joinString(String split) {
        // Built by repeated concatenation: [1, 2, 3] with "," gives "1,2,3", an empty sequence
        // gives "", and a null element appears as "null".
        String data = "";
        fun.funInit(this);
        boolean first = true;
        while (fun.hasNext()) {
            if (!first)
                data += split;
            data += fun.next();
            first = false;
        }
        return data;
    }

	public int size() {
		fun.funInit(this);
		int size = 0;
        while (fun.hasNext()) {
            fun.next();
            size+=1;
        }
        return size;
    }

    /**
     * Each Double from select is unboxed, so a null result throws NullPointerException; an empty
     * sequence sums to 0.0.
     */
    public double sum(SelectFun<T, Double> fun) {
	    this.fun.funInit(this);
        double total = 0d;
        while (this.fun.hasNext()) {
            total += fun.select((T) this.fun.next());
        }
        return total;
    }

    /**
     * The elements, each a Byte or another Number, as a byte array.
     */
    public byte[] toByteArray() {
        List<T> list = toList();
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            // byteValue keeps the low eight bits, so 300 becomes 44; a non-Number element throws
            // ClassCastException.
            bytes[i] = ((Number) list.get(i)).byteValue();
        }
        return bytes;
    }

    /**
     * Follows List.toArray(T[]): ts is filled when large enough, otherwise a new array of its
     * runtime type is returned.
     */
    public T[] toArray(T[] ts) {
        return toList().toArray(ts);
    }

}
