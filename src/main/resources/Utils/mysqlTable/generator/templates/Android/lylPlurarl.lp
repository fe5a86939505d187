<?xml version="1.0" encoding="utf-8"?>
<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"
    android:layout_width="match_parent"
    android:layout_height="match_parent"
    android:orientation="vertical">

    <EditText
        android:id="@+id/#txtFilter_"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:hint="Buscar" />

    <ListView
        android:id="@+id/#lst_"
        android:layout_width="match_parent"
        android:layout_height="0dp"
        android:layout_weight="1" />

    <Button
        android:id="@+id/#btnPlus_"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        android:text="+" />
</LinearLayout>
