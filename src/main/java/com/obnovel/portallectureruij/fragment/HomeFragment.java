/*
 * Builds the home menu grid, pairing nine titles by index with nine mipmap icons; tapping a cell
 * opens the screen for that position. onCreateView decodes each icon into bitmaps and writes title
 * and bitmap into slot i of one shared Item. It adds that Item to gridArray once per title, then
 * hands gridArray to CustomGridViewAdapter.
 */
package com.obnovel.portallectureruij.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnovel.portallectureruij.R;
import com.obnovel.portallectureruij.adapter.CustomGridViewAdapter;
import com.obnovel.portallectureruij.app.ActivityBimbingan;
import com.obnovel.portallectureruij.app.ActivityChatting;
import com.obnovel.portallectureruij.app.ActivityChattingSplit;
import com.obnovel.portallectureruij.app.ActivityEvent;
import com.obnovel.portallectureruij.app.ActivityJadwal;
import com.obnovel.portallectureruij.app.ActivityJadwalAbsen;
import com.obnovel.portallectureruij.app.ActivityJadwalUjian;
import com.obnovel.portallectureruij.app.ActivityMateri;
import com.obnovel.portallectureruij.app.ActivityRiwayatNotif;
import com.obnovel.portallectureruij.model.Item;

import java.util.ArrayList;

public class HomeFragment extends  Fragment {

    private GridView gridView;
    private CustomGridViewAdapter customGridAdapter;
    private ArrayList<Item> gridArray = new ArrayList<>();
    private Item item;
    /**
     * Sized for 77 and 100 entries, but only indexes 0 to 8 are filled, one per title.
     */
    private Bitmap[] bitmaps = new Bitmap[77];
    private int[] icons = new int[100];
    /**
     * Order matters: a title's index picks its icon in onCreateView and its destination in the
     * click switch.
     */
    private String[] titles = {
                    "Jadwal",
                            "Bimbingan",
                            "Notifikasi",
                            "Konsultasi",
                            "Event",
                            "Presensi",
                            "Chatting",
                            "Jadwal Ujian",
                            "E-Learning"
    };
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list field outlives the view, and onCreateView runs again each time the view is
        // recreated; without this clear the grid would gain nine more cells each time.
        gridArray.clear();
        View rootView = inflater.inflate(R.layout.fragment_home,
                container, false);
        // Session
        sharedPreferences = getActivity().getSharedPreferences(
                "Session", Context.MODE_PRIVATE);

        // One Item with 77 slots; the loop writes slot i and adds this same object on every pass,
        // so gridArray ends up with nine references to it.
        item = new Item(77);
        icons[0] = R.mipmap.jadwal;
        icons[1] = R.mipmap.bimbingan;
        icons[2] = R.mipmap.notification;
        icons[3] = R.mipmap.konsultasi;
        icons[4] = R.mipmap.pengumuman;
        icons[5] = R.mipmap.absensi;
        icons[6] = R.mipmap.chat;
        icons[7] = R.mipmap.jadwal_ujian;
        icons[8] = R.mipmap.materi;

        // Bounded by the nine titles, so icons must have a resource at every index below
        // titles.length.
        for(int i = 0; i < titles.length; i++){
            bitmaps[i] = BitmapFactory.decodeResource(getResources(), icons[i]);

            item.setTitles(i,titles[i]);
            item.setImages(i,bitmaps[i]);

            gridArray.add(item);
        }

        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        customGridAdapter = new CustomGridViewAdapter(getActivity(), R.layout.list_row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);
        customGridAdapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions follow titles: "Konsultasi" (3) opens ActivityChatting and "Chatting"
                // (6) opens ActivityChattingSplit; a position with no case does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), ActivityJadwal.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(),ActivityBimbingan.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(),ActivityRiwayatNotif.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(),ActivityChatting.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(),ActivityEvent.class));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(),ActivityJadwalAbsen.class));
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(),ActivityChattingSplit.class));
                        break;
                    case 7:
                        startActivity(new Intent(getActivity(),ActivityJadwalUjian.class));
                        break;
                    case 8:
                        startActivity(new Intent(getActivity(),ActivityMateri.class));
                        break;
                }
            }
        });

        return rootView;
    }

}
