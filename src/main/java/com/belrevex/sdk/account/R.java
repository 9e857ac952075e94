package com.belrevex.sdk.account;

import com.belrevex.slmlb.R_belrevex;

/**
 * Resource ids of the account screens; aapt generates R_belrevex from src/main/res.
 */
public final class R
{
    private R()
    {}

    public static final class layout extends R_belrevex.layout{

    }

    public static final class drawable extends R_belrevex.drawable
    {

    }

    public static final class id extends R_belrevex.id{

    }

    public static final class string extends R_belrevex.string
    {

    }

    public static final class style extends R_belrevex.style{

    }

    public static final class color extends R_belrevex.color
    {

    }
}
