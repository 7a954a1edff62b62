package com.mh.utils.utils.LQ;

import java.util.Collection;

/**
 * The links of a lazy linq chain: the stage before this one, this stage's function, and the
 * source collection of the first stage.
 */
public abstract class ILinq {
    protected Linq baseLinq;
    protected ListFun fun;
    protected Collection array;
}
